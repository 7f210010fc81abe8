/*
 * Purchase screen model that adds premium, price and purchase-request state to the connectivity
 * model. processIntent reads screen id, source, additional line and an optional deep link from the
 * intent, logs the screen to analytics and logs a deep-link impression. Each request method first
 * checks connectivity and posts check_internet when offline, then returns silently until updated
 * prices exist, and only then posts a product id for the activity to buy. start() also feeds the
 * premium flag and the price-update flag into LiveData.
 */
package com.brivirel.coloring_book.ui.common;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.Platforms;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.premium.switchmap.PremiumStatusManager;
import com.brivirel.coloring_book.ui.premium.SubscriptionPeriod;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.functions.Consumer;
import androidx.lifecycle.MutableLiveData;

public class PurchaseViewModel extends ConnectivityViewModel {
    private final SingleLiveEvent<Boolean> premiumState = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> errorMessage = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> purchaseRequest = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> promoRequest = new SingleLiveEvent<>();
    /**
     * Source, additional line and subscription flag are MutableLiveData, so observers that attach
     * later still receive the latest value.
     */
    private final MutableLiveData<String> sourceLive = new MutableLiveData<>();
    private final MutableLiveData<String> additionalLine = new MutableLiveData<>();
    private final MutableLiveData<Boolean> subscriptionEnabled = new MutableLiveData<>();
    private AmDeepLink deepLink;

    public PurchaseViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity) {
        super(prefsRepository, connectivity);
    }

    public LiveData<String> getAdditionalLine() {
        return additionalLine;
    }

    public LiveData<Boolean> getSubscriptionEnabled() {
        return subscriptionEnabled;
    }

    public LiveData<Boolean> getPremiumState() {
        return premiumState;
    }

    public LiveData<String> getPromoRequest() {
        return promoRequest;
    }

    public LiveData<String> getSource() {
        return sourceLive;
    }

    public LiveData<Integer> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<String> getPurchaseRequest() {
        return purchaseRequest;
    }

    /**
     * Goes through the promo path, so the trial subscription id ends up on purchaseRequest.
     */
    public void requestDefaultPurchase() {
        requestPromoPurchase(PremiumStatusManager.INSTANCE.getTrialSubscriptionId());
    }

    @Override
    protected void start() {
        super.start();

        // distinctUntilChanged keeps repeated identical premium values from being posted again;
        // postValue is used because the emitting thread is not fixed here.
        getCompositeDisposable().add(prefsRepository.isPremium()
                .asObservable()
                .distinctUntilChanged()
                .subscribe((Consumer<Boolean>) premiumState::postValue));
        // Not filtered for duplicates, so every emission of the price flag is posted.
        getCompositeDisposable().add(prefsRepository.hasUpdatedPrices()
                .asObservable()
                .subscribe((Consumer<Boolean>) subscriptionEnabled::postValue));
    }

    /**
     * A null intent changes nothing. A missing or empty screen id or source is logged as
     * "Default", e.g. no ARG_SOURCE gives source "Default".
     */
    public void processIntent(Intent intent) {
        if (intent == null) return;

        String screenId = intent.getStringExtra("ARG_SCREEN_ID");
        if (TextUtils.isEmpty(screenId)) {
            screenId = "Default";
        }
        String source = intent.getStringExtra("ARG_SOURCE");
        if (TextUtils.isEmpty(source)) {
            source = "Default";
        }
        setAdditionalLine(intent.getStringExtra("ARG_ADD_LINE"));

        // Replaced on every processed intent and becomes null when the extra is absent, which
        // turns off the impression and close events.
        deepLink = intent.getParcelableExtra("no_creative");
        // setValue needs the main thread; this is called from the activity's onCreate and
        // onNewIntent.
        sourceLive.setValue(source);

        logScreen(screenId, source);
        logImpression();
    }

    private void setAdditionalLine(String message) {
        // A null message leaves the previous line in place.
        if (message != null) {
            additionalLine.postValue(message);
        }
    }

    private void logImpression() {
        if (deepLink != null) {
            BrivirelSdk.logEvent(deepLink.createEvent("impression"));
        }
    }

    void logClose() {
        if (deepLink != null) {
            BrivirelSdk.logEvent(deepLink.createEvent("close"));
        }
    }

    /**
     * Week, Year and Month read their ids from remote config, the discount periods read ids stored
     * in preferences, and any other period posts an empty id, which the activity ignores. The
     * result goes to purchaseRequest.
     */
    public void requestSubscription(SubscriptionPeriod period) {
        if (!connectivity.isOnline()) {
            errorMessage.postValue(R.string.check_internet);
            return;
        }

        if (!prefsRepository.hasUpdatedPrices().get()) return;

        String productId;
        switch (period) {
            case Week:
                productId = Platforms.INSTANCE.getConfigValue("subs_id_week");
                break;
            case Year:
                productId = Platforms.INSTANCE.getConfigValue("subs_is_year");
                break;
            case Month:
                productId = Platforms.INSTANCE.getConfigValue("subs_id_month");
                break;
            case DiscountYear:
                productId = prefsRepository.getOneYearIdDiscount().get();
                break;
            case DiscountMonth:
                productId = prefsRepository.getOneMonthIdDiscount().get();
                break;
            default:
                productId = "";
        }

        purchaseRequest.postValue(productId);
    }

    /**
     * Same connectivity and price checks as the other request methods, but the id goes to
     * promoRequest.
     */
    public void requestPurchase(String productId) {
        if (!connectivity.isOnline()) {
            errorMessage.postValue(R.string.check_internet);
            return;
        }

        if (!prefsRepository.hasUpdatedPrices().get()) return;

        promoRequest.postValue(productId);
    }

    /**
     * Posts to purchaseRequest, the same stream that requestSubscription uses.
     */
    public void requestPromoPurchase(String productId) {
        if (!connectivity.isOnline()) {
            errorMessage.postValue(R.string.check_internet);
            return;
        }

        if (!prefsRepository.hasUpdatedPrices().get()) return;

        purchaseRequest.postValue(productId);
    }

    private void logScreen(String screenId, String source) {
        AnalyticsTracker2.INSTANCE.trackPremiumScreenShown(screenId, source);
    }
}
