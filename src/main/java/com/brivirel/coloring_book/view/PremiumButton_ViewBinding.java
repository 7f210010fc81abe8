/*
 * Assigns PremiumButton's six child fields from views found by id in the given root, and nulls
 * them on unbind. Each lookup is required and cast to the field's type, so the layout must contain
 * every listed id with a matching view class.
 */
package com.brivirel.coloring_book.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class PremiumButton_ViewBinding implements Unbinder {
    private PremiumButton target;

    public PremiumButton_ViewBinding(PremiumButton target, View source) {
        // Target is stored so that unbind can reach the same fields later.
        this.target = target;
        target.priceConstraintLayout = Utils.findRequiredViewAsType(source, R.id.container_price, "field 'priceConstraintLayout'", ConstraintLayout.class);
        target.trialTextView = Utils.findRequiredViewAsType(source, R.id.text_trial, "field 'trialTextView'", TextView.class);
        target.priceTextView = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'priceTextView'", TextView.class);
        target.periodTextView = Utils.findRequiredViewAsType(source, R.id.text_period, "field 'periodTextView'", TextView.class);
        target.bottomPeriodTextView = Utils.findRequiredViewAsType(source, R.id.text_bottom_period, "field 'bottomPeriodTextView'", TextView.class);
        target.savingsTextView = Utils.findRequiredViewAsType(source, R.id.text_view_savings, "field 'savingsTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PremiumButton target = this.target;
        // Unbinding twice throws, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Once these fields are nulled, the button's setters and setPremiumType must not be
        // called.
        target.priceConstraintLayout = null;
        target.trialTextView = null;
        target.priceTextView = null;
        target.periodTextView = null;
        target.bottomPeriodTextView = null;
        target.savingsTextView = null;
    }
}
