/*
 * Gives the two purchase activities a view model type of their own over PurchaseViewModel.
 * Building it needs non-null preferences and connectivity, which both activities take from
 * Injection.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.annotation.NonNull;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.PurchaseViewModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

/**
 * Adds nothing to PurchaseViewModel; shared by AllPremiumActivity and PremiumFlowersActivity.
 */
public class PremiumViewModel extends PurchaseViewModel {

    /**
     * Package-private, so it can only be built from within this package, as both activities'
     * factory methods do.
     */
    PremiumViewModel(@NonNull AppPreferences preferences,
                     @NonNull NetworkConnectivity connectivity) {
        super(preferences, connectivity);
    }
}
