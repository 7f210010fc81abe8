/*
 * View model for the share screen that adds nothing of its own: it passes preferences and
 * connectivity to the base session model.
 */
package com.brivirel.coloring_book.share;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;

public class ShareViewModel extends BaseSessionViewModel {

    public ShareViewModel(AppPreferences appPreferences, NetworkConnectivity connectivity) {
        super(appPreferences, connectivity);
    }
}
