/*
 * Base for coin screens. From construction, it merges the coin count preference and the premium
 * subscription preference into coinsFlag through CoinsFlagCombiner and CoinsFlagConsumer. The
 * consumer writes through accessCoinsFlag, and logImpression can also raise the flag.
 */
package com.brivirel.coloring_book.coins.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BasePremiumViewModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.Observable;

public abstract class BaseCoinsViewModel extends BasePremiumViewModel {
    private final MutableLiveData<Boolean> coinsFlag = new MutableLiveData<>();

    private final LiveData<Boolean> coinsFlagLive = coinsFlag;

    public BaseCoinsViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity) {
        super(prefsRepository, connectivity);

        // Runs in the constructor, so subclasses are already subscribed when their own
        // constructors continue.
        observePrefs();

    }

    // Accessor used by the listener classes of this package.
    public static final MutableLiveData accessCoinsFlag(BaseCoinsViewModel model) {
        return model.coinsFlag;
    }

    private void observePrefs() {
        // Emits only after both preferences have produced a value, then again on every change of
        // either.
        getViewModelDisposable().add(
                Observable.combineLatest(
                        prefsRepository.coinsCountPref().asObservable(),
                        prefsRepository.hasSubscriptionPremium().asObservable(),
                        CoinsFlagCombiner.INSTANCE)
                        .subscribe(new CoinsFlagConsumer(this))
        );
    }

    public void logImpression() {
        // Posts true whatever the preferences currently say.
        coinsFlag.postValue(true);
    }

    public final LiveData<Boolean> getCoinsFlagLive() {
        return coinsFlagLive;
    }
}
