package com.brivirel.coloring_book.limited_offer;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.PurchaseViewModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import e.h.a.a.g_2;

/**
 * Exposes the yearly offer, the monthly offer and a countdown to the offer's end time.
 */
public class LimitedOfferViewModel extends PurchaseViewModel {
    private androidx.lifecycle.s<OfferState> discountOffer;
    private ExpiryTimerLiveData expiry;
    private androidx.lifecycle.s<OfferState> offer;

    /**
     * A new instance is built for every price update, so an observer never sees one that is half
     * filled.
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
        this.offer = new androidx.lifecycle.s<>();
        this.discountOffer = new androidx.lifecycle.s<>();
        this.expiry = new ExpiryTimerLiveData();
        // The yearly prices feed offer and the monthly prices feed discountOffer, both with the
        // same currency setting.
        bindOffer(settings.getSubsYearDiscountPrice(), settings.getSubscriptionOneYearPrice(), settings.getSubscriptionCurrency(), this.offer);
        bindOffer(settings.getSubsMonthDiscountPrice(), settings.getSubscriptionOneMonthPrice(), settings.getSubscriptionCurrency(), this.discountOffer);
    }

    // Combines the current and original price with the currency and publishes the result.
    @SuppressLint({"CheckResult"})
    private void bindOffer(g_2<Double> priceRes, g_2<Double> oldPriceRes, g_2<String> currencyRes, androidx.lifecycle.s<OfferState> target) {
        g.a.s.a(priceRes.a(), oldPriceRes.a(), currencyRes.a(), (price, originalPrice, currency) -> {
            OfferState state = new OfferState();
            state.price = price;
            state.originalPrice = originalPrice;
            state.currency = currency;
            // Recomputed on every update, so the discount always matches the two prices stored
            // beside it.
            state.discount = DiscountCalculator.calculate(state.price, state.originalPrice);
            return state;
        }).b((g.a.g0.g_2<OfferState>) target::b);
    }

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
