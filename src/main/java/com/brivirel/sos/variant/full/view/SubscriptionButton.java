/*
 * Custom button for one subscription offer, built from an inflated layout with a title, a price, a
 * CTA badge and a savings mark. bind chooses between a regular look and a trial look, fills in the
 * price, and shows a savings mark measured against a reference offer. The backgrounds of the
 * button body and the badge are left-to-right gradients read from theme color attributes. Each has
 * a pressed variant and an optional border from the theme, and both are wrapped in a state list.
 * Every constructor inflates the layout and caches the child views first, so bind works on any
 * instance.
 */
package com.brivirel.sos.variant.full.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.brivirel.sos.SosResourceIds;
import com.brivirel.sos.SosStringResources;
import com.brivirel.sos.core.data.DiscountCalculator;
import com.brivirel.sos.core.data.PeriodValue;
import com.brivirel.sos.variant.full.model.OfferContent;
import com.brivirel.sos.variant.full.model.OfferLabel;
import com.brivirel.sos.variant.initial.view.PeriodFormatter;

public class SubscriptionButton extends FrameLayout {

    private View contentView;
    private TextView titleView;
    private TextView priceView;
    private View ctaContainer;
    private ImageView ctaImageView;
    private TextView ctaTextView;
    private TextView savingTextView;


    public SubscriptionButton(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views under this FrameLayout, so
        // the findViewById calls below search that content.
        inflate(getContext(), com.brivirel.sos.LayoutIds.sos_variant_full_subscription_button, this);
        contentView = findViewById(com.brivirel.sos.SosViewIds.contentView);
        titleView = findViewById(com.brivirel.sos.SosViewIds.titleTextView);
        priceView = findViewById(com.brivirel.sos.SosViewIds.priceTextView);
        ctaContainer = findViewById(com.brivirel.sos.SosViewIds.ctaContent);
        ctaImageView = findViewById(com.brivirel.sos.SosViewIds.ctaImage);
        ctaTextView = findViewById(com.brivirel.sos.SosViewIds.ctaText);
        savingTextView = findViewById(com.brivirel.sos.SosViewIds.savingSubscriptionView);
    }

    public SubscriptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscriptionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SubscriptionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The trial look is used only when plan.enabled is true and isEligible is false. Every other
     * case gets the regular look with the period text, the price and the secondary label. The
     * savings mark is hidden first so each bind starts without it, and bind may turn it back on.
     */
    private void bindTrialState(OfferContent offerContent, PeriodValue plan, boolean isEligible) {
        savingTextView.setVisibility(View.GONE);
        if (!plan.enabled || isEligible) {
            priceView.setVisibility(View.VISIBLE);
            TextViewCompat.setTextAppearance(titleView, com.brivirel.sos.SosThemes.Sos_Full_SubscriptionButton_Title);
            // The height is written straight into the existing layout params, so the title must
            // already have params from the inflated layout.
            titleView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(SosResourceIds.sos_full_button_title_height);
            titleView.setText(PeriodFormatter.getPeriodText(getContext(), plan));

            applyBadge(offerContent.secondaryLabel, new int[]{com.brivirel.sos.SosAttributes.sosFullButtonCTAStartColor,
                    com.brivirel.sos.SosAttributes.sosFullButtonCTACenterColor, com.brivirel.sos.SosAttributes.sosFullButtonCTAEndColor}, new int[]{com.brivirel.sos.SosAttributes.sosFullButtonCTAPressedStartColor,
                    com.brivirel.sos.SosAttributes.sosFullButtonCTAPressedCenterColor, com.brivirel.sos.SosAttributes.sosFullButtonCTAPressedEndColor}, com.brivirel.sos.SosThemes.Sos_Full_SubscriptionButton_CTA,
                    getThemeColor(com.brivirel.sos.SosAttributes.sosFullButtonCTAImageTint));

            applyBackground(contentView, new int[]{com.brivirel.sos.SosAttributes.sosFullButtonStartColor, com.brivirel.sos.SosAttributes.sosFullButtonCenterColor, com.brivirel.sos.SosAttributes.sosFullButtonEndColor},
                    new int[]{com.brivirel.sos.SosAttributes.sosFullButtonPressedStartColor, com.brivirel.sos.SosAttributes.sosFullButtonPressedCenterColor, com.brivirel.sos.SosAttributes.sosFullButtonPressedEndColor}, SosResourceIds.sos_full_button_radius);
        } else {
            priceView.setVisibility(View.GONE);
            TextViewCompat.setTextAppearance(titleView, com.brivirel.sos.SosThemes.Sos_Full_SubscriptionButton_TrialTitle);
            titleView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(SosResourceIds.sos_full_button_title_trial_height);

            // An empty or null content title falls back to the stock trial string.
            if (TextUtils.isEmpty(offerContent.title)) {
                titleView.setText(SosStringResources.sos_trial);
            } else {
                titleView.setText(offerContent.title);
            }

            applyBadge(offerContent.primaryLabel, new int[]{com.brivirel.sos.SosAttributes.sosFullButtonCTATrialStartColor,
                    com.brivirel.sos.SosAttributes.sosFullButtonCTATrialCenterColor, com.brivirel.sos.SosAttributes.sosFullButtonCTATrialEndColor},
                    new int[]{com.brivirel.sos.SosAttributes.sosFullButtonCTATrialPressedStartColor,
                            com.brivirel.sos.SosAttributes.sosFullButtonCTATrialPressedCenterColor, com.brivirel.sos.SosAttributes.sosFullButtonCTATrialPressedEndColor}, com.brivirel.sos.SosThemes.Sos_Full_SubscriptionButton_CTA_Trial,
                    getThemeColor(com.brivirel.sos.SosAttributes.sosFullButtonCTATrialImageTint));

            applyBackground(contentView, new int[]{com.brivirel.sos.SosAttributes.sosFullButtonTrialStartColor, com.brivirel.sos.SosAttributes.sosFullButtonTrialCenterColor, com.brivirel.sos.SosAttributes.sosFullButtonTrialEndColor},
                    new int[]{com.brivirel.sos.SosAttributes.sosFullButtonTrialPressedStartColor,
                            com.brivirel.sos.SosAttributes.sosFullButtonTrialPressedCenterColor, com.brivirel.sos.SosAttributes.sosFullButtonTrialPressedEndColor}, SosResourceIds.sos_full_button_radius);
        }
    }


    /**
     * Order matters: bindTrialState hides the savings mark and sets the price view's visibility
     * before the price text and the mark are filled in. The mark appears only when this offer's
     * plan isLongerThan the reference plan, and the discount is computed against the reference.
     */
    public void bind(OfferContent offerContent, DiscountCalculator offer, DiscountCalculator bestOffer) {
        bindTrialState(offerContent, offer.plan, offer.product.eligible);
        priceView.setText(offer.product.skuDetails.getPrice());

        if (offer.plan.isLongerThan(bestOffer.plan)) {
            savingTextView.setVisibility(View.VISIBLE);
            savingTextView.setText(getContext().getString(SosStringResources.sos_initial_save_mark, offer.calculateDiscount(bestOffer)));
        }
    }

    /**
     * Text takes priority over the icon. If both are empty, neither view's visibility changes, so
     * whatever the previous bind showed stays. The label must be non-null. The badge background is
     * applied in every case.
     */
    private void applyBadge(OfferLabel primaryLabel, int[] primaryColors, int[] primaryPressedColors, int primaryTextAppearanceStyle, int tint) {
        if (!TextUtils.isEmpty(primaryLabel.text)) {
            ctaTextView.setVisibility(View.VISIBLE);
            ctaTextView.setText(primaryLabel.text);
            TextViewCompat.setTextAppearance(ctaTextView, primaryTextAppearanceStyle);
            ctaImageView.setVisibility(View.GONE);
        } else if (primaryLabel.icon != null) {
            ctaImageView.setVisibility(View.VISIBLE);
            // mutate gives this drawable its own state, so the color filter doesn't tint other
            // users of the same icon. SRC_IN paints the tint only where the icon is opaque.
            Drawable drawable = primaryLabel.icon.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
            ctaImageView.setImageDrawable(drawable);
            ctaTextView.setVisibility(View.GONE);
        }

        applyBackground(ctaContainer, primaryColors, primaryPressedColors, SosResourceIds.sos_full_button_cta_radius);
    }


    /**
     * Both states share the same corner radius and border; only their gradient colors differ.
     */
    private void applyBackground(View view, int[] colors, int[] pressedColors, int roundedRadius) {
        GradientDrawable backgroundDrawable = createGradient(colors);
        backgroundDrawable.setCornerRadius(getContext().getResources().getDimension(roundedRadius));

        GradientDrawable backgroundPressedDrawable = createGradient(pressedColors);
        backgroundPressedDrawable.setCornerRadius(getContext().getResources().getDimension(roundedRadius));

        // The theme dimension is truncated to whole pixels, so a border under one pixel, such as
        // 0.8, becomes 0 and no stroke is drawn.
        int borderWidth = (int) getThemeDimension(com.brivirel.sos.SosAttributes.sosFullBorderWidth);
        if (borderWidth > 0) {
            backgroundDrawable.setStroke(borderWidth, getThemeColor(com.brivirel.sos.SosAttributes.sosFullBorderColor));
            backgroundPressedDrawable.setStroke(borderWidth, getThemeColor(com.brivirel.sos.SosAttributes.sosFullBorderColor));
        }

        StateListDrawable backgroundStateListDrawable = new StateListDrawable();
        // The pressed state must be added before the empty state set. A StateListDrawable uses the
        // first matching entry and the empty set matches every state, so the reverse order would
        // never show the pressed look.
        backgroundStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, backgroundPressedDrawable);
        backgroundStateListDrawable.addState(new int[]{}, backgroundDrawable);

        view.setBackground(backgroundStateListDrawable);
    }

    /**
     * Resolves a theme attribute, following references, and converts it to pixels using the
     * display metrics. The attribute must be a dimension.
     */
    private float getThemeDimension(int resId) {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(resId, value, true);
        return value.getDimension(getContext().getResources().getDisplayMetrics());
    }


    /**
     * Returns the raw resolved data, which is the ARGB color only when the attribute resolves to a
     * plain color value.
     */
    private int getThemeColor(int resId) {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(resId, value, true);
        return value.data;
    }


    /**
     * Reads each attribute's color from the theme in the given order, using 0 (fully transparent)
     * for a missing one. Three attributes therefore give start, center and end stops painted left
     * to right.
     */
    private GradientDrawable createGradient(int[] colorAttrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(colorAttrs);

        int[] colors = new int[colorAttrs.length];
        for (int i = 0; i < colorAttrs.length; i++) {
            colors[i] = typedArray.getColor(i, 0);
        }
        // The colors are copied out before recycle, because the TypedArray must not be read after
        // it is recycled.
        typedArray.recycle();

        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }


}
