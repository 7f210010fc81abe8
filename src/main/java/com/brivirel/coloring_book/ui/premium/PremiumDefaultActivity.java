/*
 * Shows the default premium purchase screen as a dialog-style activity with week, month and year
 * subscription buttons and a disclaimer. Prices are redrawn whenever the view model's
 * subscription-enabled value changes. updatePrices builds a price calculator and formatter from
 * the app preferences, then lets the trial type pick which button offers the free trial while the
 * other two show prices. Button clicks reach the view model as subscription requests, and ads are
 * paused through the view model between onStart and onStop.
 */
package com.brivirel.coloring_book.ui.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.premium.switchmap.PremiumStatusManager;
import com.brivirel.coloring_book.ui.common.PurchaseActivity;
import com.brivirel.coloring_book.utils.SubscriptionPriceCalculator;
import com.brivirel.coloring_book.utils.PriceFormatter;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.view.PremiumButton;
import com.brivirel.mandala.coloring.book.R;

public class PremiumDefaultActivity extends PurchaseActivity<PremiumDefaultViewModel> {

  /**
   * Set by PremiumDefaultActivity_ViewBinding; all four views are null before binding and after
   * unbind.
   */
  protected PremiumButton weekPaidButton;
  protected PremiumButton monthPaidButton;
  protected PremiumButton yearPaidButton;
  protected TextView disclaimerTextView;

  /**
   * Taken from the app component when the activity object is constructed, so ColoringBookComponent
   * must already be set up by then.
   */
  private final AppPreferences dependencies = ColoringBookComponent.getInstance().getAppSettings();

  /**
   * Stores the screen id, source and add line under ARG_ keys; this class never reads them back
   * itself.
   */
  public static Intent newIntent(final Context context, final String screenId, final String source, final String addLine) {
    final Intent starter = new Intent(context, PremiumDefaultActivity.class);
    starter.putExtra("ARG_SCREEN_ID", screenId);
    starter.putExtra("ARG_SOURCE", source);
    starter.putExtra("ARG_ADD_LINE", addLine);
    return starter;
  }

  /**
   * Each call creates a fresh PremiumDefaultViewModel wrapped in a ViewModelFactory. The provider
   * in getViewModel asks the factory only when it holds no instance for this activity yet.
   */
  @Override
  public ViewModelProvider.Factory getViewModelProviderFactory() {
    return new ViewModelFactory(new PremiumDefaultViewModel(
        dependencies,
        ColoringBookComponent.getInstance().getNetworkConnectivity())
    );
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Prices depend on the subscription state, so they are redrawn on every emitted value, and the
    // value itself is ignored.
    getViewModel().getSubscriptionEnabled().observe(this, (enabled) -> updatePrices());
  }

  /**
   * The savings and disclaimer texts are computed once and shared by the button setups. The trial
   * type then picks the setup: YEAR puts the trial on the year button, MONTH on the month button,
   * and any other type on the week button. For example, with a MONTH trial not yet used, the month
   * button shows the free-trial text, the week button its weekly price, and the year button its
   * price per week plus the savings text.
   */
  private void updatePrices() {
    final SubscriptionPriceCalculator calculator = new SubscriptionPriceCalculator(dependencies);
    final PriceFormatter formatter = new PriceFormatter(getResources(), calculator, dependencies);

    final String savingsText = getSavingsText(formatter);
    final String disclaimerText = getDisclaimerText(formatter);

    // The value is cast and unboxed, which throws if get() returns null.
    final boolean isTrialUsed = (boolean) this.dependencies.isFreeTrialUsed().get();

    switch (PremiumStatusManager.INSTANCE.getTrialType()) {
      case YEAR:
        setYearButtons(isTrialUsed, formatter);
        break;
      case MONTH:
        setMonthButtons(isTrialUsed, formatter, savingsText);
        break;
      default:
        setWeekButtons(isTrialUsed, formatter, savingsText);
        break;
    }

    disclaimerTextView.setText(disclaimerText);
  }

  /**
   * Returns null when the formatter has no discount text, and the disclaimer view then receives
   * that null.
   */
  private String getDisclaimerText(final PriceFormatter formatter) {
    final String discountText = formatter.getDiscountText();
    if (discountText == null) {
      return null;
    }

    return getString(R.string.subscription_premium_disclaimer, discountText);
  }

  /**
   * Returns null under the same condition. That null then reaches the year button's setSavingsText
   * in the week and month setups; the year setup does not use it.
   */
  private String getSavingsText(final PriceFormatter formatter) {
    final String discountText = formatter.getDiscountText();
    if (discountText == null) {
      return null;
    }

    return getString(R.string.subscription_savings_percentage, discountText);

  }

  @Override
  protected int getLayoutResId() {
    return PremiumLayout.DEFAULT.getLayoutRes();
  }

  @Override
  protected PremiumDefaultViewModel getViewModel() {
    return ViewModelProviders.of(this, viewModelProviderFactory).get(PremiumDefaultViewModel.class);
  }

  /**
   * freeTrial carries whether the trial was already used. When it is false, the week button
   * switches to type 0 with the free-trial label; otherwise it shows the full weekly price. The
   * month and year buttons always show their price per week, and only the year button gets the
   * savings text.
   */
  private void setWeekButtons(final boolean freeTrial, final PriceFormatter formatter, final String discountText) {
    if (!freeTrial) {
      weekPaidButton.setPremiumType(0);
      weekPaidButton.setTrialText(R.string.free_trial);
    } else {
      weekPaidButton.setPremiumType(1);
      weekPaidButton.setPriceText(formatter.getWeekPriceText());
    }
    weekPaidButton.setBottomPeriodText(R.string.seven_day);

    monthPaidButton.setPremiumType(1);
    monthPaidButton.setPriceText(formatter.getMonthPricePerWeekText());
    monthPaidButton.setPeriodText(R.string.week);
    monthPaidButton.setBottomPeriodText(R.string.one_month);

    yearPaidButton.setPremiumType(1);
    yearPaidButton.setPriceText(formatter.getYearPricePerWeekText());
    yearPaidButton.setPeriodText(R.string.week);
    yearPaidButton.setBottomPeriodText(R.string.one_year);
    yearPaidButton.setSavingsText(discountText);

  }

  /**
   * Same pattern with the trial on the month button. Here the week button shows its plain weekly
   * price and the year button its per-week price with savings.
   */
  private void setMonthButtons(final boolean freeTrial, final PriceFormatter formatter, final String discountText) {
    if (!freeTrial) {
      monthPaidButton.setPremiumType(0);
      monthPaidButton.setTrialText(R.string.free_trial);
    } else {
      monthPaidButton.setPremiumType(1);
      monthPaidButton.setPriceText(formatter.getMonthPriceText());
    }
    monthPaidButton.setBottomPeriodText(R.string.one_month);

    weekPaidButton.setPremiumType(1);
    weekPaidButton.setPriceText(formatter.getWeekPriceText());
    weekPaidButton.setPeriodText(R.string.week);
    weekPaidButton.setBottomPeriodText(R.string.one_week);

    yearPaidButton.setPremiumType(1);
    yearPaidButton.setPriceText(formatter.getYearPricePerWeekText());
    yearPaidButton.setPeriodText(R.string.week);
    yearPaidButton.setBottomPeriodText(R.string.one_year);
    yearPaidButton.setSavingsText(discountText);

  }

  /**
   * The year button carries either the trial or its full yearly price, and no button in this setup
   * gets a savings text.
   */
  private void setYearButtons(final boolean freeTrial, final PriceFormatter formatter) {
    if (!freeTrial) {
      yearPaidButton.setPremiumType(0);
      yearPaidButton.setTrialText(R.string.free_trial);
    } else {
      yearPaidButton.setPremiumType(1);
      yearPaidButton.setPriceText(formatter.getYearPriceText());
    }
    yearPaidButton.setBottomPeriodText(R.string.one_year);

    weekPaidButton.setPremiumType(1);
    weekPaidButton.setPriceText(formatter.getWeekPriceText());
    weekPaidButton.setPeriodText(R.string.week);
    weekPaidButton.setBottomPeriodText(R.string.one_week);

    monthPaidButton.setPremiumType(1);
    monthPaidButton.setPriceText(formatter.getMonthPricePerWeekText());
    monthPaidButton.setPeriodText(R.string.week);
    monthPaidButton.setBottomPeriodText(R.string.one_month);
  }

  /**
   * Returns true for the base activity's dialog-style flag.
   */
  @Override
  public boolean isDialogActivity() {
    return true;
  }

  /**
   * The view binding wires each click handler through a debounced listener, and each one maps to
   * exactly one subscription period.
   */
  protected void onWeekClick() {
    getViewModel().requestSubscription(SubscriptionPeriod.Week);
  }

  protected void onMonthClick() {
    getViewModel().requestSubscription(SubscriptionPeriod.Month);
  }

  protected void onYearClick() {
    getViewModel().requestSubscription(SubscriptionPeriod.Year);
  }

  protected void onClose() {
    close();
  }

  @Override
  protected boolean isChangingOrientationEnabled() {
    return false;
  }

  /**
   * pauseAds and resumeAds use the same tag, so ads stay paused exactly while this screen is
   * started.
   */
  @Override
  protected void onStart() {
    super.onStart();
    getViewModel().pauseAds("premium");
  }

  @Override
  protected void onStop() {
    super.onStop();
    getViewModel().resumeAds("premium");
  }
}
