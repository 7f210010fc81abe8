/*
 * Shows a time-limited discount purchase screen whose layout comes from an LtoScreen chosen by the
 * enum ordinal passed in the launch intent. getLayoutResId dereferences screen, so onCreate
 * resolves screen before it calls super. onCreate then observes three view-model streams: offer
 * state fills the year price views, the stream from logImpression fills the optional month views,
 * and the remaining time drives a six-digit countdown that finishes the activity at zero unless
 * isPreview is set. Each purchase click requests a promo purchase with a product id read from
 * AppPreferences, and ads are paused from onStart until onStop.
 */
package com.brivirel.coloring_book.limited_offer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelProvider;

import butterknife.Optional;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.common.PurchaseActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class LimitedOfferActivity extends PurchaseActivity<LimitedOfferViewModel> {

    /**
     * Required views, so every layout variant must contain them.
     */
    TextView yearNewPrice;
    TextView yearOldPrice;
    TextView yearDiscount;

    /**
     * These are bound optionally and stay null on layouts that lack them, which showMonthPrice
     * checks before it touches them.
     */
    TextView monthNewPrice;
    TextView monthOldPrice;
    TextView monthDiscount;

    /**
     * The countdown uses two views per unit, one for the tens digit and one for the units digit.
     */
    TextView hourView1;
    TextView hourView2;
    TextView minuteView1;
    TextView minuteView2;
    TextView secondView1;
    TextView secondView2;

    /**
     * Created lazily by showAdditionalLine on the first non-empty price, and then reused with its
     * currency adjusted per offer.
     */
    private NumberFormat priceFormat;
    /**
     * Resolved in onCreate from the intent's variant ordinal.
     */
    private LtoScreen screen;
    /**
     * When true, a remaining time of zero does not close the screen.
     */
    private boolean isPreview;
    /**
     * Supplies the discounted product ids that the click handlers read.
     */
    private AppPreferences promoPrefs = ColoringBookComponent.getInstance().getAppSettings();


    /**
     * Launches the screen with the preview flag off.
     */
    public static void start(Context context, String purchaseSource, LtoScreen screen) {
        launch(context, purchaseSource, screen, false);
    }

    /**
     * The screen travels as both its string id and its ordinal, but onCreate reads back only the
     * ordinal, so it depends on the declaration order in LtoScreen.
     */
    private static void launch(Context context, String purchaseSource, LtoScreen screen, boolean isPreview) {
        Intent intent = new Intent(context, LimitedOfferActivity.class);
        intent.putExtra("ARG_SOURCE", purchaseSource);
        intent.putExtra("ARG_SCREEN_ID", screen.getScreenId());
        intent.putExtra("variant", screen.ordinal());
        intent.putExtra("isPreview", isPreview);
        context.startActivity(intent);
    }

    /**
     * Builds a new view model from the app settings and the network connectivity and wraps it in a
     * factory.
     */
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new LimitedOfferViewModel(
                ColoringBookComponent.getInstance().getAppSettings(),
                ColoringBookComponent.getInstance().getNetworkConnectivity()));
    }

    /**
     * Looked up on each call instead of cached, and ViewModelProviders hands back the same
     * instance for this activity, so every caller shares one view model.
     */
    @Override
    protected LimitedOfferViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(LimitedOfferViewModel.class);
    }

    @Optional
    @Keep
    public void onYearClick() {
        // The product id is read at click time, so it reflects the value stored at that moment.
        String productId = promoPrefs.getOneYearIdDiscount().get();
        getViewModel().requestPromoPurchase(productId);
    }

    @Optional
    @Keep
    public void onMonthClick() {
        String productId = promoPrefs.getOneMonthIdDiscount().get();
        getViewModel().requestPromoPurchase(productId);
    }

    /**
     * Used on single-button layouts, and it buys the same yearly discounted product as
     * onYearClick.
     */
    @Optional
    @Keep
    public void onGetClick() {
        getViewModel().requestPromoPurchase(promoPrefs.getOneYearIdDiscount().get());
    }

    @Keep
    public void onCloseClick() {
        close();
    }

    /**
     * Valid only after onCreate has set screen.
     */
    @Override
    protected int getLayoutResId() {
        return screen.getLayoutResId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra falls back to ordinal 0, the first variant, while an ordinal past the
        // last constant throws ArrayIndexOutOfBoundsException.
        int screenIdx = getIntent().getIntExtra("variant", 0);
        screen = LtoScreen.values()[screenIdx];
        super.onCreate(savedInstanceState);
        LimitedOfferViewModel viewModel = getViewModel();
        // Both of these streams deliver OfferState: getOffer drives the year views and
        // logImpression drives the month views.
        viewModel.getOffer().observe(this, this::showYearPrice);
        viewModel.logImpression().observe(this, this::showMonthPrice);
        // Each emitted remaining time, in milliseconds, redraws the six digits.
        viewModel.getExpiry().observe(this, this::updateCountdown);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with resumeAds in onStop under the same "premium" key, so ads stay paused only
        // while the screen is started.
        getViewModel().pauseAds("premium");
    }

    @Override
    protected void onStop() {
        super.onStop();
        getViewModel().resumeAds("premium");
    }

    /**
     * When both prices are zero the offer counts as empty, and the year views are cleared instead
     * of showing formatted zeros.
     */
    private void showYearPrice(LimitedOfferViewModel.OfferState state) {
        if (com.brivirel.coloring_book.k.util.DoubleComparator.INSTANCE.isEqual(state.originalPrice, 0) &&
                com.brivirel.coloring_book.k.util.DoubleComparator.INSTANCE.isEqual(state.price, 0)) {
            yearOldPrice.setText(null);
            yearNewPrice.setText(null);
            yearDiscount.setText(null);
            return;
        }

        // Must run before formatting because it creates priceFormat and sets its currency.
        showAdditionalLine(state.currency);
        yearOldPrice.setText(priceFormat.format(state.originalPrice));
        String yearPrice = priceFormat.format(state.price);
        // Only variants flagged in LtoScreen wrap the price in the per-year string template.
        if (screen.isUsePriceTemplate()) {
            yearPrice = getString(R.string.lto_per_year, yearPrice);
        }
        yearNewPrice.setText(yearPrice);
        // An offer with a discount of 30 shows "-30%", since %% in the pattern prints a literal
        // percent sign.
        yearDiscount.setText(String.format("-%s%%", state.discount));
    }

    private void showMonthPrice(LimitedOfferViewModel.OfferState state) {
        // Layouts without month views leave these fields null, so the method returns early for
        // them.
        if (monthNewPrice == null || monthOldPrice == null || monthDiscount == null) return;

        if (com.brivirel.coloring_book.k.util.DoubleComparator.INSTANCE.isEqual(state.originalPrice, 0) &&
                com.brivirel.coloring_book.k.util.DoubleComparator.INSTANCE.isEqual(state.price, 0)) {
            monthOldPrice.setText(null);
            monthNewPrice.setText(null);
            monthDiscount.setText(null);
            return;
        }

        showAdditionalLine(state.currency);
        monthOldPrice.setText(priceFormat.format(state.originalPrice));
        String monthPrice = priceFormat.format(state.price);
        if (screen.isUsePriceTemplate()) {
            monthPrice = getString(R.string.lto_per_month, monthPrice);
        }
        monthNewPrice.setText(monthPrice);
        monthDiscount.setText(String.format("-%s%%", state.discount));
    }

    /**
     * Only prepares priceFormat. On first use it builds a currency format for the default locale
     * with at most two decimals, and later it switches the currency when the ISO code differs;
     * Currency.getInstance throws IllegalArgumentException for an unknown code.
     */
    private void showAdditionalLine(String currencyCode) {
        if (priceFormat == null) {
            priceFormat = DecimalFormat.getCurrencyInstance(Locale.getDefault());
            priceFormat.setMaximumFractionDigits(2);
        }
        // A null code keeps whatever currency the format already has.
        if (currencyCode != null) {
            Currency currentCurrency = priceFormat.getCurrency();
            if (currentCurrency == null || !currencyCode.equals(currentCurrency.getCurrencyCode())) {
                priceFormat.setCurrency(Currency.getInstance(currencyCode));
            }
        }
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds, then splits each into tens and
     * units; for example, 3,723,000 ms gives 1 h, 2 min and 3 s, shown as 0 1, 0 2, 0 3.
     */
    private void updateCountdown(long remaining) {
        // Only an exact zero closes the screen.
        if (remaining == 0 && !isPreview) {
            finish();
            return;
        }
        int hours = (int)(remaining / 3600000);
        remaining %= 3600000;
        int minutes = (int)(remaining / 60000);
        remaining %= 60000;
        int seconds = (int)(remaining / 1000);
        // Hours of 100 or more leave h1 above 9 in a single view.
        int h1 = hours / 10;
        int h2 = hours % 10;
        int m1 = minutes / 10;
        int m2 = minutes % 10;
        int s1 = seconds / 10;
        int s2 = seconds % 10;
        hourView1.setText(String.valueOf(h1));
        hourView2.setText(String.valueOf(h2));
        minuteView1.setText(String.valueOf(m1));
        minuteView2.setText(String.valueOf(m2));
        secondView1.setText(String.valueOf(s1));
        secondView2.setText(String.valueOf(s2));
    }

}
