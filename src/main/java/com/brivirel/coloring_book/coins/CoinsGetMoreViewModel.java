/*
 * Decides whether the coins reward is available by comparing the time since the last stored unlock
 * with a stored interval, and records new unlock times. It also exposes a Boolean LiveData that
 * notifyReady sets to true, plus a connectivity check; preferences and connectivity are the base
 * class fields.
 */
package com.brivirel.coloring_book.coins;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.coins.base.BaseCoinsViewModel;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CoinsGetMoreViewModel extends BaseCoinsViewModel {
    private final MutableLiveData<Boolean> mutableReady;
    private final LiveData<Boolean> readyLiveData;

    /**
     * The comparison is strict and uses epoch milliseconds. With an interval of 3600000 and the
     * last unlock exactly 3600000 ago, lockAction runs; one millisecond later, resolveAction runs.
     */
    public final void checkCoinsUnlockTime(final Function0<Unit> resolveAction, final Function0<Unit> lockAction) {
        Intrinsics.checkParameterIsNotNull(resolveAction, "resolveAction");
        Intrinsics.checkParameterIsNotNull(lockAction, "lockAction");
        long time = ((Number) this.prefsRepository.coinsBankInterval().get()).longValue();
        long lastTime = ((Number) this.prefsRepository.lastCoinsBankTime().get()).longValue();
        if (System.currentTimeMillis() - lastTime > time) {
            resolveAction.invoke();
        } else {
            lockAction.invoke();
        }

    }

    public final LiveData<Boolean> observePrefs() {
        return this.readyLiveData;
    }

    /**
     * postValue may be called from any thread. Observers get true on the main thread, and several
     * posts made before delivery collapse into one.
     */
    public final void notifyReady() {
        this.mutableReady.postValue(true);
    }

    /**
     * Storing the current time restarts the interval that checkCoinsUnlockTime measures.
     */
    public final void markCoinsUnlocked() {
        this.prefsRepository.lastCoinsBankTime().set(System.currentTimeMillis());
    }

    public final boolean isConnected() {
        return this.connectivity.isConnected();
    }

    public CoinsGetMoreViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity) {
        super(prefsRepository, connectivity);
        Intrinsics.checkParameterIsNotNull(prefsRepository, "prefsRepository");
        Intrinsics.checkParameterIsNotNull(connectivity, "connectivity");
        this.mutableReady = new MutableLiveData<>();
        this.readyLiveData = this.mutableReady;
    }
}
