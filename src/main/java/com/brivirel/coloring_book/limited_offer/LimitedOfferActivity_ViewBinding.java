/*
 * Binds LimitedOfferActivity's views and click handlers from an inflated layout using Butter
 * Knife's runtime helpers. The year price views, the countdown views and the close button must
 * exist, and any that is missing fails at once. The month views and the year, month and get
 * buttons are looked up optionally and left null when absent. Each button that is found gets a
 * debouncing listener that calls the matching activity handler, and unbind undoes all of this
 * exactly once.
 */
package com.brivirel.coloring_book.limited_offer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class LimitedOfferActivity_ViewBinding implements Unbinder {

    /**
     * Set to null in unbind, where the null marks these bindings as already released.
     */
    private LimitedOfferActivity target;

    /**
     * Buttons are kept only so unbind can detach their listeners, and they stay null when the
     * layout lacks them.
     */
    private View yearButton;
    private View monthButton;
    private View getButton;
    private View closeButton;

    public LimitedOfferActivity_ViewBinding(LimitedOfferActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when the view is
        // missing or has the wrong type.
        target.yearNewPrice = Utils.findRequiredViewAsType(source, R.id.yearNewPrice, "field 'yearNewPrice'", TextView.class);
        target.yearOldPrice = Utils.findRequiredViewAsType(source, R.id.yearOldPrice, "field 'yearOldPrice'", TextView.class);
        target.yearDiscount = Utils.findRequiredViewAsType(source, R.id.yearDiscount, "field 'yearDiscount'", TextView.class);
        // Optional lookups return null when the layout has no such id, which showMonthPrice relies
        // on.
        target.monthNewPrice = Utils.findOptionalViewAsType(source, R.id.monthNewPrice, "field 'monthNewPrice'", TextView.class);
        target.monthOldPrice = Utils.findOptionalViewAsType(source, R.id.monthOldPrice, "field 'monthOldPrice'", TextView.class);
        target.monthDiscount = Utils.findOptionalViewAsType(source, R.id.monthDiscount, "field 'monthDiscount'", TextView.class);

        // All six countdown digits are required because updateCountdown writes to them without
        // null checks.
        target.hourView1 = Utils.findRequiredViewAsType(source, R.id.hour1, "field 'hourView1'", TextView.class);
        target.hourView2 = Utils.findRequiredViewAsType(source, R.id.hour2, "field 'hourView2'", TextView.class);
        target.minuteView1 = Utils.findRequiredViewAsType(source, R.id.minute1, "field 'minuteView1'", TextView.class);
        target.minuteView2 = Utils.findRequiredViewAsType(source, R.id.minute2, "field 'minuteView2'", TextView.class);
        target.secondView1 = Utils.findRequiredViewAsType(source, R.id.second1, "field 'secondView1'", TextView.class);
        target.secondView2 = Utils.findRequiredViewAsType(source, R.id.second2, "field 'secondView2'", TextView.class);

        // A plain findViewById makes the year button optional, matching @Optional on onYearClick.
        View button = source.findViewById(R.id.yearBtn);
        if (button != null) {
            yearButton = button;
            // Butter Knife's DebouncingOnClickListener ignores clicks on any such listener until a
            // reset posted to the main thread runs, so fast repeated taps send only one purchase
            // request.
            button.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onYearClick();
                }
            });
        }

        // Reuses the same local variable and pattern for the month button.
        button = source.findViewById(R.id.monthBtn);
        if (button != null) {
            monthButton = button;
            button.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onMonthClick();
                }
            });
        }

        // The get button is also optional and leads to onGetClick.
        button = source.findViewById(R.id.getBtn);
        if (button != null) {
            getButton = button;
            button.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onGetClick();
                }
            });
        }

        // The close button is required, and the description names the handler it serves in the
        // error message.
        closeButton = Utils.findRequiredView(source, R.id.closeBtn, "method 'onCloseClick'");
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        LimitedOfferActivity target = this.target;
        // A second call to unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields so that any later call fails the check above.
        this.target = null;

        // Drops the activity's references to the views of this layout.
        target.yearNewPrice = null;
        target.yearOldPrice = null;
        target.yearDiscount = null;

        target.monthNewPrice = null;
        target.monthOldPrice = null;
        target.monthDiscount = null;

        target.hourView1 = null;
        target.hourView2 = null;
        target.minuteView1 = null;
        target.minuteView2 = null;
        target.secondView1 = null;
        target.secondView2 = null;

        // Only buttons that were actually found have their listeners removed.
        if (yearButton != null) {
            yearButton.setOnClickListener(null);
            yearButton = null;
        }

        if (monthButton != null) {
            monthButton.setOnClickListener(null);
            monthButton = null;
        }

        if (getButton != null) {
            getButton.setOnClickListener(null);
            getButton = null;
        }

        // Needs no null check because the constructor required the close button.
        closeButton.setOnClickListener(null);
        closeButton = null;
    }

}
