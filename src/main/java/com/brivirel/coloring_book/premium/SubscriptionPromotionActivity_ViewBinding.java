/*
 * Connects SubscriptionPromotionActivity's art field and its close, trial and anual methods to
 * views in the inflated layout, and undoes this in unbind. The constructor looks up each required
 * view and sets a debouncing click listener that calls the matching method on the target. It keeps
 * the three button views so unbind can remove their listeners. unbind may run only once.
 */
package com.brivirel.coloring_book.premium;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SubscriptionPromotionActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private SubscriptionPromotionActivity target;
    private View closeView;
    private View trialView;
    private View anualView;

    public SubscriptionPromotionActivity_ViewBinding(final SubscriptionPromotionActivity target, View view) {
        this.target = target;

        View view2;
        // ButterKnife's required lookups throw if the id is missing from the layout, so the layout
        // must contain all four ids.
        target.art = Utils.findRequiredViewAsType(view, R.id.iv_subscribtion_art, "field 'art'", ImageView.class);
        view2 = Utils.findRequiredView(view, R.id.close_btn, "method 'close'");
        closeView = view2;
        // DebouncingOnClickListener drops a click that arrives right after another one, so fast
        // repeated taps don't start two purchases.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.close();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.btn_trial, "method 'trial'");
        trialView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.trial();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.btn_anual, "method 'anual'");
        anualView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.anual();
            }
        });
    }

    @Override
    public void unbind() {
        SubscriptionPromotionActivity target = this.target;
        // A second unbind call fails here instead of clearing the bindings again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.art = null;

        // Removing the listeners drops the anonymous classes, so the views no longer reach the
        // activity through them.
        closeView.setOnClickListener(null);
        closeView = null;
        trialView.setOnClickListener(null);
        trialView = null;
        anualView.setOnClickListener(null);
        anualView = null;
    }
}
