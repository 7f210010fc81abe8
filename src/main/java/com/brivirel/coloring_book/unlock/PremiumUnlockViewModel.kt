/*
 * Holds premium-unlock screen state read from preferences: the lifetime purchase id and whether it
 * is offered, a combined price-and-currency stream, and one-shot events for the free trial and the
 * purchase. logImpression cancels and clears any running timer, and onCleared calls it so that no
 * timer outlives the view model.
 */
package com.brivirel.coloring_book.unlock

import android.os.CountDownTimer
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.PurchaseViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class PremiumUnlockViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity
) : PurchaseViewModel(prefsRepository, connectivity) {
    private var timer: CountDownTimer? = null

    private val subtitleSource = MutableLiveData<String>()
    private val freeTrialEvent = SingleLiveEvent<Boolean>()
    private val purchaseEvent = SingleLiveEvent<Boolean>()
    private val unlockStateSource = MutableLiveData<Boolean>()

    val unlockState: LiveData<Boolean> = unlockStateSource

    /**
     * Once timer is null, apply is skipped, so calling this again does nothing.
     */
    fun logImpression() {
        timer?.apply {
            cancel()
            timer = null
        }
    }

    val lifetimeId: String
        get() = prefsRepository.lifetimeInappId.get()

    /**
     * The lifetime purchase is offered only when it is enabled and the free trial has already been
     * used.
     */
    val isLifetimeAvailable: Boolean
        get() = prefsRepository.isLifetimeInappEnabled.get() && prefsRepository.isFreeTrialUsed.get()

    /**
     * Each read builds a separate LiveData. combineLatest emits only after both preferences have
     * produced a value, then again on every change, pairing for example 4.99 and "USD". LATEST
     * backpressure keeps only the newest pair.
     */
    val priceInfo: LiveData<Pair<Double, String>>
        get() = LiveDataReactiveStreams.fromPublisher(
            Observable.combineLatest(
                prefsRepository.lifetimeInappPrice.asObservable(),
                prefsRepository.subscriptionCurrency.asObservable(),
                BiFunction<Double, String, Pair<Double, String>> { price, currency -> Pair(price, currency) })
                .toFlowable(BackpressureStrategy.LATEST)
        )

    val freeTrialState: LiveData<Boolean>
        get() = freeTrialEvent

    val purchaseState: LiveData<Boolean>
        get() = purchaseEvent

    val subtitle: LiveData<String>
        get() = subtitleSource

    fun setFreeTrialUsed() {
        // Emits the stored flag as it is, so observers can receive false.
        freeTrialEvent.setValue(prefsRepository.isFreeTrialUsed.get())
    }

    fun setPurchased() {
        purchaseEvent.setValue(true)
    }

    override fun onCleared() {
        logImpression()
        super.onCleared()
    }
}
