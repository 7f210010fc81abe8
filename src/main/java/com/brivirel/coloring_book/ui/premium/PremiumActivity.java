/*
 * Shows the subscription offer screen, with week, month and year plan buttons and a disclaimer,
 * and turns button clicks into subscription requests on the PremiumViewModel. Prices come from the
 * stored preferences through SubscriptionPriceCalculator and PriceFormatter. bindPrices picks one
 * of three layouts by the trial type from PremiumStatusManager, and it runs again whenever the
 * view model's premium state emits. Views are bound in onCreate before the state observer is
 * attached. Ads are paused on start and resumed on stop under the same key.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.config.FreeTrialType;
import com.brivirel.coloring_book.premium.switchmap.PremiumStatusManager;
import com.brivirel.coloring_book.ui.common.BaseViewModelActivity;
import com.brivirel.coloring_book.utils.PriceFormatter;
import com.brivirel.coloring_book.utils.SubscriptionPriceCalculator;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.view.PremiumButton;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class PremiumActivity extends BaseViewModelActivity<PremiumViewModel> {

    @BindView(R.id.button_paid1) protected PremiumButton weekPaidButton;
    @BindView(R.id.button_paid2) protected PremiumButton monthPaidButton;
    @BindView(R.id.button_paid3) protected PremiumButton yearPaidButton;
    @BindView(R.id.text_view_disclaimer) protected TextView disclaimerTextView;

    /**
     * A single preferences instance feeds the price calculator, the trial-used flag and the view
     * model, so all of them read the same stored values.
     */
    private final AppPreferences settings = Injection.get().providePreferences();

    /**
     * The extra keys are plain strings, so whatever reads them from the intent must use exactly
     * these two keys.
     */
    public static Intent createIntent(Context context, String screenId, String source) {
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra("ARG_SCREEN_ID", screenId);
        intent.putExtra("ARG_SOURCE", source);
        return intent;
    }

    /**
     * Returns null when the formatter has no discount text, so the year button then receives a
     * null savings text.
     */
    private String getSavingsText(PriceFormatter priceFormatter) {
        String savings = priceFormatter.getDiscountText();
        if (savings == null) {
            return null;
        }
        return getString(R.string.subscription_savings_percentage, savings);
    }

    /**
     * Follows the same null rule as getSavingsText: with no discount text, the disclaimer view is
     * later set to null.
     */
    private String getDisclaimerText(PriceFormatter priceFormatter) {
        String savings = priceFormatter.getDiscountText();
        if (savings == null) {
            return null;
        }
        return getString(R.string.subscription_premium_disclaimer, savings);
    }

    /**
     * The week button is the trial plan here. It shows the free-trial label until the trial flag
     * is set, then the full weekly price. The month and year buttons show per-week figures, and
     * only the year button carries the savings text.
     */
    private void bindWeekLayout(boolean trialExpired, PriceFormatter priceFormatter, String savingsText) {
        if (!trialExpired) {
            weekPaidButton.setPremiumType(0);
            weekPaidButton.setTrialText(R.string.free_trial);
        } else {
            weekPaidButton.setPremiumType(1);
            weekPaidButton.setPriceText(priceFormatter.getWeekPriceText());
        }
        weekPaidButton.setBottomPeriodText(R.string.seven_day);

        monthPaidButton.setPremiumType(1);
        monthPaidButton.setPriceText(priceFormatter.getMonthPricePerWeekText());
        monthPaidButton.setPeriodText(R.string.week);
        monthPaidButton.setBottomPeriodText(R.string.one_month);

        yearPaidButton.setPremiumType(1);
        yearPaidButton.setPriceText(priceFormatter.getYearPricePerWeekText());
        yearPaidButton.setPeriodText(R.string.week);
        yearPaidButton.setBottomPeriodText(R.string.one_year);
        yearPaidButton.setSavingsText(savingsText);
    }

    /**
     * Mirrors bindWeekLayout with the month button as the trial plan. The week button shows its
     * own weekly price, and the year button shows its per-week price plus the savings text.
     */
    private void bindMonthLayout(boolean trialExpired, PriceFormatter priceFormatter, String savingsText) {
        if (!trialExpired) {
            monthPaidButton.setPremiumType(0);
            monthPaidButton.setTrialText(R.string.free_trial);
        } else {
            monthPaidButton.setPremiumType(1);
            monthPaidButton.setPriceText(priceFormatter.getMonthPriceText());
        }
        monthPaidButton.setBottomPeriodText(R.string.one_month);

        weekPaidButton.setPremiumType(1);
        weekPaidButton.setPriceText(priceFormatter.getWeekPriceText());
        weekPaidButton.setPeriodText(R.string.week);
        weekPaidButton.setBottomPeriodText(R.string.one_week);

        yearPaidButton.setPremiumType(1);
        yearPaidButton.setPriceText(priceFormatter.getYearPricePerWeekText());
        yearPaidButton.setPeriodText(R.string.week);
        yearPaidButton.setBottomPeriodText(R.string.one_year);
        yearPaidButton.setSavingsText(savingsText);
    }

    /**
     * The year button is the trial plan, so no savings text is passed and setSavingsText is not
     * called in this layout. The week and month buttons show their weekly and per-week prices.
     */
    private void bindYearLayout(boolean trialExpired, PriceFormatter priceFormatter) {
        if (!trialExpired) {
            yearPaidButton.setPremiumType(0);
            yearPaidButton.setTrialText(R.string.free_trial);
        } else {
            yearPaidButton.setPremiumType(1);
            yearPaidButton.setPriceText(priceFormatter.getYearPriceText());
        }
        yearPaidButton.setBottomPeriodText(R.string.one_year);

        weekPaidButton.setPremiumType(1);
        weekPaidButton.setPriceText(priceFormatter.getWeekPriceText());
        weekPaidButton.setPeriodText(R.string.week);
        weekPaidButton.setBottomPeriodText(R.string.one_week);

        monthPaidButton.setPremiumType(1);
        monthPaidButton.setPriceText(priceFormatter.getMonthPricePerWeekText());
        monthPaidButton.setPeriodText(R.string.week);
        monthPaidButton.setBottomPeriodText(R.string.one_month);
    }

    /**
     * Builds a new calculator and formatter from the current settings on each call, so each rebind
     * reflects the values stored at that moment.
     */
    private void bindPrices() {
        SubscriptionPriceCalculator priceInfo = new SubscriptionPriceCalculator(settings);
        PriceFormatter priceFormatter = new PriceFormatter(getResources(), priceInfo, settings);
        String savingsText = getSavingsText(priceFormatter);
        String disclaimerText = getDisclaimerText(priceFormatter);
        // Reads the flag's value once. True means the trial was used, which switches the trial
        // button from the free-trial label to a paid price.
        boolean trialExpired = settings.isFreeTrialUsed().get();
        FreeTrialType trialType = PremiumStatusManager.INSTANCE.getTrialType();
        switch (trialType) {
            case WEEK:
                bindWeekLayout(trialExpired, priceFormatter, savingsText);
                break;
            case MONTH:
                bindMonthLayout(trialExpired, priceFormatter, savingsText);
                break;
            case YEAR:
                bindYearLayout(trialExpired, priceFormatter);
                break;
        }
        // Runs after the layout branch whatever the trial type, and a null disclaimer text is
        // passed straight to the view.
        disclaimerTextView.setText(disclaimerText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_premium;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Forwarded to the view model, which reads the screen id and source.
        obtainViewModel().processIntent(intent);
    }

    /**
     * The emitted value is not used; any call simply rebinds everything from settings.
     */
    final void onPremiumDataChanged(Boolean ignored) {
        bindPrices();
    }

    /**
     * ViewModelProviders keeps one PremiumViewModel per activity, so the repeated calls throughout
     * this class return the same instance.
     */
    protected PremiumViewModel obtainViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(PremiumViewModel.class);
    }

    @Override
    protected PremiumViewModel getViewModel() {
        return obtainViewModel();
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Builds a new PremiumViewModel on each call; a ViewModelProvider only asks its factory
        // when no instance is stored yet.
        return new ViewModelFactory(new PremiumViewModel(settings, Injection.get().provideConnectivity()));
    }

    @OnClick(R.id.button_close) protected void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind(this) looks views up in the activity's content view, so it must run
        // after the layout from getLayoutId has been set.
        ButterKnife.bind(this);
        obtainViewModel().getPremiumState().observe(this, new PremiumDataObserver(this));
    }

    @OnClick(R.id.button_paid2) protected void onMonthClick() {
        obtainViewModel().requestSubscription(SubscriptionPeriod.Month);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PremiumViewModel vm = obtainViewModel();
        // Pause and resume use the same "premium" key and are paired across onStart and onStop, so
        // each visible period of this screen gets one pause and one resume.
        vm.pauseAds("premium");
    }

    @Override
    protected void onStop() {
        super.onStop();
        obtainViewModel().resumeAds("premium");
    }

    @OnClick(R.id.button_paid1) protected void onWeekClick() {
        obtainViewModel().requestSubscription(SubscriptionPeriod.Week);
    }

    @OnClick(R.id.button_paid3) protected void onYearClick() {
        obtainViewModel().requestSubscription(SubscriptionPeriod.Year);
    }
}
