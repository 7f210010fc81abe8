/*
 * Shows a purchase screen on top of PurchaseActivity, using the layout that PremiumScreen.ALL
 * supplies. Callers start it with the intent from createIntent, which carries the screen id and
 * source as extras. A PremiumViewModel built from injected preferences and connectivity serves the
 * clicks: try requests the default purchase, and close calls the base close. Between onStart and
 * onStop, ads are paused under the "premium" tag.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ui.common.PurchaseActivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;

public class AllPremiumActivity extends PurchaseActivity<PremiumViewModel> {

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull String screenId, @NonNull String source) {
        // The two extra keys are the same ones PremiumFlowersActivity.createIntent and
        // NoAdsActivity.Companion.createIntent write.
        Intent intent = new Intent(context, AllPremiumActivity.class);
        intent.putExtra("ARG_SCREEN_ID", screenId);
        intent.putExtra("ARG_SOURCE", source);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return PremiumScreen.ALL.getLayoutId();
    }

    @NonNull
    @Override
    protected PremiumViewModel getViewModel() {
        // ViewModelProvider returns the instance already stored for this activity and class, so
        // every call after the first yields the same view model.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(PremiumViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Each call constructs a new PremiumViewModel inside a new ViewModelFactory.
        return new ViewModelFactory(new PremiumViewModel(Injection.get().providePreferences(),
                Injection.get().provideConnectivity()));
    }

    @Keep
    public void onTryClick() {
        getViewModel().requestDefaultPurchase();
    }

    @Keep
    public void onCloseClick() {
        close();
    }

    @Override
    protected void handleIntent(@Nullable Intent intent) {
        super.handleIntent(intent);
        // The view model reads the screen id and source from it (PurchaseActivity.handleIntent).
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with resumeAds in onStop under the same tag, so ads stay paused only while the
        // screen is started; the two tags must stay equal.
        getViewModel().pauseAds("premium");
    }

    @Override
    protected void onStop() {
        super.onStop();
        getViewModel().resumeAds("premium");
    }
}
