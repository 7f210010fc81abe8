/*
 * Relays the premium flag from preferences to the promo activity as a single-delivery event, which
 * the activity reads through logImpression and uses to close once premium is true.
 */
package com.brivirel.coloring_book.ui.promo;

import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BasePremiumViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

class SubscriptionPromoViewModel extends BasePremiumViewModel {
    private final SingleLiveEvent<Boolean> premiumStatus2 = new SingleLiveEvent<>();

    SubscriptionPromoViewModel(@NonNull AppPreferences prefsRepository,
                               @NonNull NetworkConnectivity connectivity) {
        super(prefsRepository, connectivity);
    }

    @Override
    protected void start() {
        super.start();

        // distinctUntilChanged drops repeats, so a sequence false, false, true posts only false
        // then true; postValue lets the value arrive off the main thread.
        getCompositeDisposable().add(
                prefsRepository.isPremium()
                        .asObservable()
                        .distinctUntilChanged()
                        .subscribe(premiumStatus2::postValue)
        );
    }

    @NonNull LiveData<Boolean> logImpression() {
        return premiumStatus2;
    }

}
