/*
 * Draws the secondary-offer button, which shows the short plan's price and, optionally, a saving
 * mark and a cost note based on the long plan. Every constructor inflates the same layout and
 * looks up its text views, so bind can be called on any instance. bind reads the plan, product and
 * discount from two DiscountCalculator objects. PeriodFormatter supplies the cost-note string.
 */
package com.brivirel.sos.variant.initial.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brivirel.sos.LayoutIds;
import com.brivirel.sos.SosStringResources;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.core.data.DiscountCalculator;

public class SubscriptionButton extends FrameLayout {

    private TextView savingView;
    private TextView priceView;
    private TextView infoView;

    public SubscriptionButton(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SubscriptionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscriptionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SubscriptionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The layout is inflated with this view as parent, so lookups find children inside the button.
     * Only the saving, price and info views are kept for bind.
     */
    private void initViews() {
        View.inflate(getContext(), LayoutIds.sos_variant_subscription_button, this);
        View contentView = findViewById(SosViewIds.buttonContentView);
        savingView = findViewById(SosViewIds.savingSubscriptionView);
        TextView titleView = findViewById(SosViewIds.titleTextView);
        priceView = findViewById(SosViewIds.priceTextView);
        infoView = findViewById(SosViewIds.infoTextView);
    }

    /**
     * The saving mark and cost info appear only when showSavings is on and the short plan is
     * longer than the long one; otherwise they are hidden, so a later bind with other flags clears
     * them. The price is set when either flag is on; otherwise the layout's text
     * stays.
     */
    public void bind(DiscountCalculator calculatorShort, DiscountCalculator calculatorLong, boolean showSavings, boolean showPrice) {
        // The comparison is made from the short calculator's side, with the long plan as its
        // argument.
        boolean longer = calculatorShort.plan.isLongerThan(calculatorLong.plan);
        if (showSavings && longer) {
            savingView.setVisibility(VISIBLE);
            // The discount is computed by the short calculator against the long one and formatted
            // into the save-mark string.
            savingView.setText(getContext().getString(SosStringResources.sos_initial_save_mark, calculatorShort.calculateDiscount(calculatorLong)));
            showCostInfo(calculatorLong);
        } else {
            savingView.setVisibility(GONE);
            infoView.setVisibility(GONE);
        }

        // When neither flag is on, the price view keeps whatever text it already had.
        if (showPrice || showSavings) {
            priceView.setText(calculatorShort.product.skuDetails.getPrice());
        }
    }

    /**
     * The cost note names the long plan's price, and the long plan's period selects the wording. A
     * long plan of 6 months makes getCostInfoRes throw.
     */
    private void showCostInfo(DiscountCalculator calculatorLong) {
        infoView.setVisibility(VISIBLE);
        infoView.setText(getContext().getString(
                PeriodFormatter.getCostInfoRes(calculatorLong.plan),
                calculatorLong.product.skuDetails.getPrice()
        ));
    }
}
