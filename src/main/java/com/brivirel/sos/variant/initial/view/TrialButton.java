/*
 * Draws the main-offer button in one of two looks, chosen by whether the product is eligible. The
 * trial look has a left-to-right gradient background and an upper-case title. The subscription
 * look has a solid rounded rectangle, a period-based title and a price subtitle. Each constructor
 * inflates the layout through initViews, and bind then restyles the same views. So a later bind
 * fully switches the look, apart from subtitle text left over from an earlier bind.
 */
package com.brivirel.sos.variant.initial.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.brivirel.sos.LayoutIds;
import com.brivirel.sos.SosResourceIds;
import com.brivirel.sos.SosStringResources;
import com.brivirel.sos.SosThemes;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.core.data.DiscountCalculator;
import com.brivirel.sos.variant.initial.style.ButtonStyle;

public class TrialButton extends FrameLayout {

    private View backgroundView;
    private TextView titleView;
    private TextView subtitleView;

    public TrialButton(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TrialButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TrialButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TrialButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Public, so a second call inflates the layout again into this view and repoints the fields at
     * the new children.
     */
    public void initViews() {
        View.inflate(getContext(), LayoutIds.sos_variant_trial_button, this);
        backgroundView = findViewById(SosViewIds.contentView);
        titleView = findViewById(SosViewIds.title);
        subtitleView = findViewById(SosViewIds.subtitle);
    }

    /**
     * An eligible product gets the subscription look. A null calculator or an ineligible product
     * gets the trial look, which needs only the style.
     */
    public void bind(ButtonStyle buttonStyle, DiscountCalculator calculator, boolean enablePrice) {
        if (calculator != null) {
            if (calculator.product.eligible) {
                bindSubscription(buttonStyle, calculator, enablePrice);
            } else {
                bindTrial(buttonStyle);
            }
        } else {
            bindTrial(buttonStyle);
        }
    }

    private void bindTrial(ButtonStyle buttonStyle) {
        // The subtitle is hidden, so any price set by an earlier subscription bind is not shown.
        subtitleView.setVisibility(GONE);

        // A null or empty style title falls back to the default continue text.
        if (TextUtils.isEmpty(buttonStyle.title)) {
            // default text
            titleView.setText(getContext().getString(SosStringResources.sos_continue));
        } else {
            titleView.setText(buttonStyle.title);
        }

        titleView.setAllCaps(true);
        // setAllCaps is called before the text appearance is applied. The height is changed on the
        // existing layout params, and the requestLayout call at the end makes the new height take
        // effect.
        TextViewCompat.setTextAppearance(titleView, SosThemes.Sos_Initial_TrialButton);
        titleView.getLayoutParams().height = getContext().getResources()
                .getDimensionPixelSize(SosResourceIds.sos_initial_trial_button_text_height);

        // Resolves the three colour resource ids from the style, in the order start, centre and
        // end along the gradient.
        int[] colors = {
                ContextCompat.getColor(getContext(), buttonStyle.gradientStart),
                ContextCompat.getColor(getContext(), buttonStyle.gradientCenter),
                ContextCompat.getColor(getContext(), buttonStyle.gradientEnd)
        };
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        // Both looks use the same corner radius resource, so the two button shapes match.
        float radius = getContext().getResources().getDimension(SosResourceIds.sos_initial_button_radius);
        gradientDrawable.setCornerRadius(radius);
        backgroundView.setBackground(gradientDrawable);
        requestLayout();
    }

    private void bindSubscription(ButtonStyle buttonStyle, DiscountCalculator calculator, boolean enablePrice) {
        subtitleView.setVisibility(VISIBLE);

        // With enablePrice off, the subtitle is visible but keeps its previous or layout text.
        if (enablePrice) {
            subtitleView.setText(calculator.product.skuDetails.getPrice());
        }

        // The title comes from the plan's period. Plan values that PeriodFormatter cannot handle
        // throw or give resource id 0.
        titleView.setText(PeriodFormatter.getSubscribeTitleRes(calculator.plan));
        titleView.setAllCaps(false);
        TextViewCompat.setTextAppearance(titleView, SosThemes.Sos_Initial_SubscriptionButton_Title);
        titleView.getLayoutParams().height = getContext().getResources()
                .getDimensionPixelSize(SosResourceIds.sos_initial_subscription_button_title_text_height);

        float radius = getContext().getResources().getDimension(SosResourceIds.sos_initial_button_radius);
        // RoundRectShape takes x and y radius pairs for the four corners, so eight equal values
        // give uniform rounding.
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        // Null inset arguments make the shape a solid rounded rectangle with no inner hole.
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // Uses the style's single colour instead of the gradient colours.
        shapeDrawable.getPaint().setColor(ContextCompat.getColor(getContext(), buttonStyle.color));
        backgroundView.setBackground(shapeDrawable);

        requestLayout();
    }
}
