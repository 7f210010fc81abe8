package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ui.common.BaseActivity;
import com.brivirel.coloring_book.utils.preferences.PrefsRepository;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;

/**
 * Premium screen with the FLOWER layout; its main action buys with a weekly trial.
 */
public class PremiumFlowersActivity extends BaseActivity<PremiumViewModel> {
    /**
     * Initialised at construction, before the factory is first requested.
     */
    private final PrefsRepository preferences = Injection.get().providePreferences();

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull String screenId, @NonNull String source) {
        Intent intent = new Intent(context, PremiumFlowersActivity.class);
        intent.putExtra("ARG_SCREEN_ID", screenId);
        intent.putExtra("ARG_SOURCE", source);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return PremiumScreen.FLOWER.getLayoutId();
    }

    @NonNull
    @Override
    protected PremiumViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(PremiumViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new PremiumViewModel(preferences, Injection.get().provideConnectivity()));
    }

    void onTrialClick() {
        // Unlike AllPremiumActivity, this passes TrialPeriod.Week explicitly instead of the
        // default purchase.
        getViewModel().purchase(TrialPeriod.Week);
    }

    void onCloseClick() {
        close();
    }

    @Override
    protected void handleIntent(@Nullable Intent intent) {
        super.handleIntent(intent);
        // Forwards the intent only when a handler is set.
        if (intentHandler != null) {
            intentHandler.onIntent(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with resumeAds in onStop under the same "premium" key.
        getViewModel().pauseAds("premium");
    }

    @Override
    protected void onStop() {
        super.onStop();
        getViewModel().resumeAds("premium");
    }
}
