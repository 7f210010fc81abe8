/*
 * Wires the promo activity's views: the constructor looks up the savings label, close button and
 * trial button in source, stores them on the activity and attaches click listeners, and unbind
 * reverses each step. A missing view makes ButterKnife's findRequired calls throw, naming the
 * field or method from the description string.
 */
package com.brivirel.coloring_book.ui.promo;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SubscriptionPromoActivity_ViewBinding implements Unbinder {
    private SubscriptionPromoActivity target;

    private View closeButtonView;
    private View trialButtonView;

    @UiThread
    public SubscriptionPromoActivity_ViewBinding(SubscriptionPromoActivity target, View source) {
        this.target = target;

        target.savingsTextView = Utils.findRequiredViewAsType(source, R.id.text_view_savings, "field 'savingsTextView'", TextView.class);
        target.closeBtn = Utils.findRequiredView(source, R.id.button_close, "field 'closeBtn' and method 'onCloseClick'");
        // Keeps its own reference so unbind can still clear the listener after target.closeBtn is
        // set to null.
        closeButtonView = target.closeBtn;
        closeButtonView.setOnClickListener(new CloseClickListener(this, target));
        trialButtonView = Utils.findRequiredView(source, R.id.button_trial, "method 'onTrialClick'");
        trialButtonView.setOnClickListener(new TrialClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        SubscriptionPromoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the IllegalStateException above.
        this.target = null;

        target.savingsTextView = null;
        target.closeBtn = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        trialButtonView.setOnClickListener(null);
        trialButtonView = null;
    }
}
