/*
 * Shows the flowers purchase screen on PurchaseActivity with the layout from PremiumScreen.FLOWER,
 * launched through createIntent with a screen id and source. Its PremiumViewModel is built from
 * preferences read once into a field and connectivity fetched on each call. The trial button
 * requests a subscription, close calls the base close, and from onStart to onStop ads are paused
 * under the "premium" tag.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ui.common.PurchaseActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;

public class PremiumFlowersActivity extends PurchaseActivity<PremiumViewModel> {
    /**
     * Read once when the activity is constructed and reused by every factory call.
     */
    private final AppPreferences preferences = Injection.get().providePreferences();

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull String screenId, @NonNull String source) {
        Intent intent = new Intent(context, PremiumFlowersActivity.class);
        intent.putExtra("ARG_SCREEN_ID", screenId);
        intent.putExtra("ARG_SOURCE", source);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return PremiumScreen.FLOWER.getLayoutId();
    }

    @NonNull
    @Override
    protected PremiumViewModel getViewModel() {
        // After the first call, the provider returns the view model already stored for this
        // activity.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(PremiumViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new PremiumViewModel(preferences, Injection.get().provideConnectivity()));
    }

    void onTrialClick() {
        // Unlike AllPremiumActivity, this asks for the weekly plan explicitly instead of the
        // default purchase.
        getViewModel().requestSubscription(SubscriptionPeriod.Week);
    }

    void onCloseClick() {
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
        // Must stay paired with resumeAds in onStop under the same tag.
        getViewModel().pauseAds("premium");
    }

    @Override
    protected void onStop() {
        super.onStop();
        getViewModel().resumeAds("premium");
    }
}
