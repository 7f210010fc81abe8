package com.brivirel.coloring_book.ui.premium;

import androidx.annotation.NonNull;

import com.brivirel.coloring_book.data.network.Connectivity;
import com.brivirel.coloring_book.ui.common.BasePremiumViewModel;
import com.brivirel.coloring_book.utils.preferences.PrefsRepository;

/**
 * Adds nothing to BasePremiumViewModel; shared by AllPremiumActivity and PremiumFlowersActivity.
 */
public class PremiumViewModel extends BasePremiumViewModel {

    /**
     * Package-private, so instances come only from code in this package.
     */
    PremiumViewModel(@NonNull PrefsRepository preferences,
                     @NonNull Connectivity connectivity) {
        super(preferences, connectivity);
    }
}
