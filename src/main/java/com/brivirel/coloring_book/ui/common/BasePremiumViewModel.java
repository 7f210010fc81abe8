/*
 * Backs premium and purchase screens. It reads the screen id, the source and an optional
 * NoCreative from the launching Intent, then logs the screen view and an impression. Payment,
 * screen and purchase requests share one order of checks. With no connection, they post the
 * check_internet string id. With updated prices, they post their event. Otherwise, they show
 * BillingHelper's unavailable message. start streams the isPremium and hasUpdatedPrices
 * preferences into premiumStatus and premiumRequired.
 */
package com.brivirel.coloring_book.ui.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.brivirel.braze.nocreative.NoCreative;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.billing.BillingHelper;
import com.brivirel.coloring_book.billing.PremiumProducts;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.premium.TrialPeriod;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

public class BasePremiumViewModel extends BaseSessionViewModel {

    private final SingleLiveEvent<Boolean> premiumStatus = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> connectivityError = new SingleLiveEvent<>();
    private final SingleLiveEvent<TrialPeriod> purchaseEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> screenEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> paymentEvent = new SingleLiveEvent<>();
    private final MutableLiveData<String> sourceLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> premiumRequired = new MutableLiveData<>();
    /**
     * Set only in onIntent from the "no_creative" extra. When it is null, the impression and close
     * broadcasts are skipped.
     */
    @Nullable
    private NoCreative creative;

    public BasePremiumViewModel(@NonNull AppPreferences prefsRepository,
                                @NonNull NetworkConnectivity connectivity) {
        super(prefsRepository, connectivity);
    }

    void onScreen(@NonNull String screen) {

    }

    private void logEvent(@NonNull String screen, @NonNull String source) {
        AnalyticsTracker2.INSTANCE.trackPremiumScreenShown(screen, source);
    }

    void onSource(String source) {

    }

    private void logImpression() {
        if (creative != null) creative.broadcastAction("impression");
    }

    void logClose() {
        if (creative != null) creative.broadcastAction("close");
    }

    @Override
    protected void start() {
        super.start();
        // distinctUntilChanged stops a repeated stored value from re-posting the same one-shot
        // premium status.
        getCompositeDisposable().add(prefsRepository.isPremium().asObservable().distinctUntilChanged()
                .subscribe(BasePremiumViewModel.this.premiumStatus::postValue));
        getCompositeDisposable().add(prefsRepository.hasUpdatedPrices().asObservable().distinctUntilChanged()
                .subscribe(BasePremiumViewModel.this.premiumRequired::postValue));
    }

    @NonNull
    public LiveData<Boolean> getPremiumRequired() {
        return premiumRequired;
    }

    /**
     * A null intent does nothing: nothing is logged and source stays unset. setValue means this
     * must be called on the main thread. creative is assigned before logImpression, so the
     * impression goes to the creative from this intent.
     */
    public void onIntent(@Nullable Intent intent) {
        if (intent == null) return;
        // A missing or empty screen id becomes "Default", and a missing or empty source becomes
        // "Deep Link".
        String screen = intent.getStringExtra("ARG_SCREEN_ID");
        if (TextUtils.isEmpty(screen)) screen = "Default";
        String source = intent.getStringExtra("ARG_SOURCE");
        if (TextUtils.isEmpty(source)) source = "Deep Link";
        creative = intent.getParcelableExtra("no_creative");
        sourceLive.setValue(source);
        logEvent(screen, source);
        logImpression();
    }

    @NonNull
    public LiveData<Boolean> getPremiumStatus() {
        return premiumStatus;
    }

    public void onPaymentRequest(@NonNull String source) {
        // Connectivity is checked first, so an offline device always gets the connectivity error,
        // even if prices were never updated.
        if (!connectivity.isConnected()) {
            connectivityError.postValue(R.string.check_internet);
        } else if (prefsRepository.hasUpdatedPrices().get()) {
            paymentEvent.postValue(source);
        } else {
            BillingHelper.INSTANCE.showUnavailable();
        }
    }

    @NonNull
    public LiveData<String> getPaymentEvent() {
        return paymentEvent;
    }

    public void openScreen(@NonNull String source) {
        if (!connectivity.isConnected()) {
            connectivityError.postValue(R.string.check_internet);
        } else if (prefsRepository.hasUpdatedPrices().get()) {
            screenEvent.postValue(source);
        } else {
            BillingHelper.INSTANCE.showUnavailable();
        }
    }

    @NonNull
    public LiveData<String> getSource() {
        return sourceLive;
    }

    @NonNull
    public LiveData<Integer> getConnectivityError() {
        return connectivityError;
    }

    @NonNull
    public LiveData<String> getScreenEvent() {
        return screenEvent;
    }

    public void purchase(@NonNull TrialPeriod period) {
        if (!connectivity.isConnected()) {
            connectivityError.postValue(R.string.check_internet);
        } else if (prefsRepository.hasUpdatedPrices().get()) {
            purchaseEvent.postValue(period);
        } else {
            BillingHelper.INSTANCE.showUnavailable();
        }
    }

    @NonNull
    public LiveData<TrialPeriod> getPurchaseEvent() {
        return purchaseEvent;
    }

    public void startDefaultPurchase() {
        // Routes the default product through openScreen, so the same connectivity and price checks
        // apply.
        openScreen(PremiumProducts.INSTANCE.getDefaultProduct());
    }
}
