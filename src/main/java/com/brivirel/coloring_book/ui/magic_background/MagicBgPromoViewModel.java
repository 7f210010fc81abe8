/*
 * Holds no state of its own and passes the preferences and connectivity to ConnectivityViewModel,
 * giving the promo activity its view model.
 */
package com.brivirel.coloring_book.ui.magic_background;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public class MagicBgPromoViewModel extends ConnectivityViewModel {

    public MagicBgPromoViewModel(AppPreferences settings, NetworkConnectivity connectivity) {
        super(settings, connectivity);
    }

}
