/*
 * Shows a subscription promo whose layout comes from the promo type in the launching intent.
 * onCreate binds the views, hides the close button until ExitBlocker's exit subject emits true,
 * and finishes the screen once the view model reports premium as true. Ads are paused while the
 * screen is started and resumed on stop. Back works only when exitBlocker.isPromoBlocked() is
 * true, and the caller receives RESULT_OK.
 */
package com.brivirel.coloring_book.ui.promo;

import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.config.PromoType;
import com.brivirel.coloring_book.premium.switchmap.PremiumStatusManager;
import com.brivirel.coloring_book.ui.common.BaseViewModelActivity;
import com.brivirel.coloring_book.utils.SubscriptionPriceCalculator;
import com.brivirel.coloring_book.utils.PriceFormatter;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class SubscriptionPromoActivity extends BaseViewModelActivity<SubscriptionPromoViewModel> {

    @Nullable
    protected TextView savingsTextView;
    protected View closeBtn;

    private final AppPreferences prefsRepository = Injection.getInstance().providePreferences();

    private ExitBlocker exitBlocker;

    /**
     * ARG_SCREEN_ID is "Flower" for PromoType.FLOWER and "Palma" for every other type, and
     * ARG_SOURCE is always "Start Screen"; getPromoType reads ARG_PROMO_TYPE back.
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull PromoType promoType,
                                      boolean ignoreTrialUsed) {
        Intent intent = new Intent(context, SubscriptionPromoActivity.class);
        intent.putExtra("ARG_PROMO_TYPE", promoType);
        intent.putExtra("ARG_IGNORE_TRIAL_USED", ignoreTrialUsed);
        intent.putExtra("ARG_SCREEN_ID", promoType == PromoType.FLOWER ? "Flower" : "Palma");
        intent.putExtra("ARG_SOURCE", "Start Screen");
        return intent;
    }

    /**
     * Falls back to FLOWER when there is no intent or the extra is absent, so getLayoutId always
     * has a type to map.
     */
    @NonNull
    private PromoType getPromoType() {
        Intent intent = getIntent();
        PromoType promoType = intent != null
                ? (PromoType) intent.getSerializableExtra("ARG_PROMO_TYPE")
                : null;
        return promoType != null ? promoType : PromoType.FLOWER;
    }

    @SuppressLint("CheckResult")
    private void setupExitBlocker() {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so showing it later
        // does not shift the other views.
        closeBtn.setVisibility(View.INVISIBLE);

        exitBlocker = new ExitBlocker(getLifecycle());
        exitBlocker.getExitSubject().subscribe(visible -> {
            closeBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        });
    }

    private void updateSavings() {
        String savings;

        final SubscriptionPriceCalculator priceCalculator = new SubscriptionPriceCalculator(prefsRepository);
        final PriceFormatter priceFormatter = new PriceFormatter(getResources(), priceCalculator, prefsRepository);

        // A null discount stays null and setText(null) leaves the view empty, so the label is
        // hidden with GONE; otherwise the discount is formatted into
        // subscription_savings_percentage.
        savings = priceFormatter.getDiscountText();
        if (savings != null) {
            savings = getString(R.string.subscription_savings_percentage, savings);
        }

        // savingsTextView is declared nullable, so the label is only updated when it was bound.
        if (savingsTextView != null) {
            savingsTextView.setText(savings);
            savingsTextView.setVisibility(TextUtils.isEmpty(savingsTextView.getText())
                    ? View.GONE
                    : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setupExitBlocker, which dereferences closeBtn.
        ButterKnife.bind(this);

        getViewModel().logImpression().observe(this, this::onFinishRequested);
        setResult(Activity.RESULT_OK);
        setupExitBlocker();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The key "subscription_promo" must match the one onStop passes to resumeAds, so each
        // pause is paired with its resume.
        getViewModel().pauseAds("subscription_promo");

        Intent intent = getIntent();
        // the extra is still read, but it currently never suppresses the check below
        boolean ignoreTrialUsed = intent != null && (false & intent.getBooleanExtra("ARG_IGNORE_TRIAL_USED", false));
        if (!ignoreTrialUsed) {
            // Savings are recomputed whenever the store's prices are updated, and the promo is
            // marked as shown.
            getViewModel().getPremiumRequired().observe(this, this::onSavingsChanged);
            prefsRepository.hasSubscriptionPromotionShown().set(Boolean.TRUE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        getViewModel().resumeAds("subscription_promo");
    }

    @Override
    protected int getLayoutId() {
        return SubscriptionPromoScreen.fromPromoType(getPromoType()).getLayoutId();
    }

    @NonNull
    @Override
    protected SubscriptionPromoViewModel getViewModel() {
        // ViewModelProviders keeps one view model per activity, so the factory's new instance is
        // only used when none is stored yet; later calls return the same model.
        return ViewModelProviders.of(this, viewModelProviderFactory)
                .get(SubscriptionPromoViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(
                new SubscriptionPromoViewModel(
                        Injection.getInstance().providePreferences(),
                        Injection.getInstance().provideConnectivity()
                )
        );
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless isPromoBlocked returns true.
        if (exitBlocker.isPromoBlocked()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Setting RESULT_OK here as well as in onCreate means every path through finish, including
        // the premium and close paths, returns it.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    public void onFinishRequested(Boolean premiumStatus2) {
        // A null or false value keeps the screen open; only true finishes it.
        if (premiumStatus2 != null && premiumStatus2) {
            finish();
        }
    }

    /**
     * The trial flag is ignored; any emission just recomputes the savings text.
     */
    public void onSavingsChanged(Boolean trialUsed) {
        updateSavings();
    }

    public void updateCloseButton(Boolean visible) throws Exception {
        closeBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void onCloseClick() {
        finish();
    }

    void onTrialClick() {
        getViewModel().openScreen(PremiumStatusManager.INSTANCE.getTrialSubscriptionId());
    }
}
