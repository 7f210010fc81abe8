/*
 * Supplies the limited-offer screen with two price offers and a countdown. The yearly prices feed
 * offer and the monthly prices feed discountOffer, each through bindOffer. bindOffer merges the
 * price, original price and currency preferences into an OfferState. These subscriptions are kept
 * in one CompositeDisposable and released in onCleared, while the expiry LiveData manages its own
 * subscription through its active state.
 */
package com.brivirel.coloring_book.limited_offer;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.PurchaseViewModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class LimitedOfferViewModel extends PurchaseViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private androidx.lifecycle.MutableLiveData<OfferState> discountOffer;
    private ExpiryTimerLiveData expiry;
    private androidx.lifecycle.MutableLiveData<OfferState> offer;

    /**
     * A fresh value is built on every emission; discount is derived from price and originalPrice.
     */
    static class OfferState {
        int discount;
        double originalPrice;
        String currency;
        double price;

        OfferState() {
        }
    }

    public LimitedOfferViewModel(AppPreferences settings, NetworkConnectivity networkConnectivity) {
        super(settings, networkConnectivity);
        this.offer = new androidx.lifecycle.MutableLiveData<>();
        this.discountOffer = new androidx.lifecycle.MutableLiveData<>();
        this.expiry = new ExpiryTimerLiveData();
        bindOffer(settings.getSubsYearDiscountPrice(), settings.getSubscriptionOneYearPrice(), settings.getSubscriptionCurrency(), this.offer);
        bindOffer(settings.getSubsMonthDiscountPrice(), settings.getSubscriptionOneMonthPrice(), settings.getSubscriptionCurrency(), this.discountOffer);
    }

    // Combines the current and original price with the currency and publishes the result.
    @SuppressLint({"CheckResult"})
    private void bindOffer(Preference<Double> priceRes, Preference<Double> oldPriceRes, Preference<String> currencyRes, androidx.lifecycle.MutableLiveData<OfferState> target) {
        // combineLatest emits once each of the three preferences has a value, then again on any
        // change to any one of them.
        disposables.add(Observable.combineLatest(priceRes.asObservable(), oldPriceRes.asObservable(), currencyRes.asObservable(), (price, originalPrice, currency) -> {
            OfferState state = new OfferState();
            state.price = price;
            state.originalPrice = originalPrice;
            state.currency = currency;
            state.discount = DiscountCalculator.calculate(state.price, state.originalPrice);
            return state;
        }).subscribe((Consumer<OfferState>) target::postValue));
    }

    @Override
    protected void onCleared() {
        // Disposes the price subscriptions; the expiry LiveData stops its own timer when it loses
        // its observers.
        disposables.clear();
        super.onCleared();
    }

    /**
     * Returns the LiveData bound to the monthly prices.
     */
    public LiveData<OfferState> logImpression() {
        return this.discountOffer;
    }

    public LiveData<Long> getExpiry() {
        return this.expiry;
    }

    public LiveData<OfferState> getOffer() {
        return this.offer;
    }
}
