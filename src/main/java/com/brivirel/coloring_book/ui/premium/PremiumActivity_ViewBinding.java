/*
 * Binds PremiumActivity's annotated views and click handlers. The constructor finds each required
 * view in the source view and assigns the activity fields. It also keeps the clickable views and
 * attaches debouncing listeners that call the matching handlers. unbind reverses all of this, and
 * it can succeed only once.
 */
package com.brivirel.coloring_book.ui.premium;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.PremiumButton;
import com.brivirel.mandala.coloring.book.R;

public class PremiumActivity_ViewBinding implements Unbinder {

    /**
     * Non-null only between construction and unbind; unbind uses it as the marker that the
     * bindings are still live.
     */
    private PremiumActivity target;
    private View weekButtonView;
    private View monthButtonView;
    private View yearButtonView;
    private View closeButtonView;

    public PremiumActivity_ViewBinding(final PremiumActivity activity, View source) {
        this.target = activity;
        View view;
        // findRequiredView fails with the given description if the layout lacks this id, so a
        // renamed id breaks binding when the screen opens.
        view = Utils.findRequiredView(source, R.id.button_paid1, "field 'weekPaidButton' and method 'onWeekClick'");
        activity.weekPaidButton = Utils.castView(view, R.id.button_paid1, "field 'weekPaidButton'", PremiumButton.class);
        this.weekButtonView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap sends one subscription request.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                activity.onWeekClick();
            }

        });
        view = Utils.findRequiredView(source, R.id.button_paid2, "field 'monthPaidButton' and method 'onMonthClick'");
        activity.monthPaidButton = Utils.castView(view, R.id.button_paid2, "field 'monthPaidButton'", PremiumButton.class);
        this.monthButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                activity.onMonthClick();
            }

        });
        view = Utils.findRequiredView(source, R.id.button_paid3, "field 'yearPaidButton' and method 'onYearClick'");
        activity.yearPaidButton = Utils.castView(view, R.id.button_paid3, "field 'yearPaidButton'", PremiumButton.class);
        this.yearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                activity.onYearClick();
            }

        });
        // The disclaimer has no click handler, so only the field is assigned and no view is kept
        // for unbinding.
        activity.disclaimerTextView = Utils.findRequiredViewAsType(source, R.id.text_view_disclaimer, "field 'disclaimerTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_close, "method 'onClose'");
        this.closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                activity.onClose();
            }

        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of touching fields that are
        // already null. Listeners are removed so the views stop referring back to the activity.
        PremiumActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.weekPaidButton = null;
            target.monthPaidButton = null;
            target.yearPaidButton = null;
            target.disclaimerTextView = null;
            this.weekButtonView.setOnClickListener(null);
            this.weekButtonView = null;
            this.monthButtonView.setOnClickListener(null);
            this.monthButtonView = null;
            this.yearButtonView.setOnClickListener(null);
            this.yearButtonView = null;
            this.closeButtonView.setOnClickListener(null);
            this.closeButtonView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }

}
