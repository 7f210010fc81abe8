/*
 * Connects PremiumDefaultActivity to its layout. The constructor looks up the three price buttons,
 * the disclaimer text and the close button, stores the buttons and text on the activity, and
 * attaches debounced click listeners that call the activity's handlers. The clickable views are
 * also kept here so unbind can detach their listeners. unbind clears the activity fields, then the
 * listeners, and throws if called a second time.
 */
package com.brivirel.coloring_book.ui.premium;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.PremiumButton;
import com.brivirel.mandala.coloring.book.R;

public class PremiumDefaultActivity_ViewBinding implements Unbinder {

  private PremiumDefaultActivity target;

  private View weekButtonView;
  private View monthButtonView;
  private View yearButtonView;
  private View closeButtonView;

  /**
   * Every lookup is required. Construction throws if button_paid1, button_paid2, button_paid3,
   * text_view_disclaimer or button_close is missing from the layout, or if a price button is not a
   * PremiumButton.
   */
  public PremiumDefaultActivity_ViewBinding(final PremiumDefaultActivity target,
                                            View source) {
    this.target = target;

    // The same local is reused for each lookup, and each chained assignment also stores the view
    // in its field for unbind.
    View view;
    weekButtonView = view = Utils.findRequiredView(source, R.id.button_paid1, "field 'weekPaidButton' and method 'onWeekClick'");
    target.weekPaidButton = Utils.castView(view, R.id.button_paid1, "field 'weekPaidButton'", PremiumButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeekClick();
      }
    });
    monthButtonView = view = Utils.findRequiredView(source, R.id.button_paid2, "field 'monthPaidButton' and method 'onMonthClick'");
    target.monthPaidButton = Utils.castView(view, R.id.button_paid2, "field 'monthPaidButton'", PremiumButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthClick();
      }
    });
    yearButtonView = view = Utils.findRequiredView(source, R.id.button_paid3, "field 'yearPaidButton' and method 'onYearClick'");
    target.yearPaidButton = Utils.castView(view, R.id.button_paid3, "field 'yearPaidButton'", PremiumButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearClick();
      }
    });
    // The disclaimer has no click handler, so it is the only bound view not kept in a field here.
    target.disclaimerTextView = Utils.findRequiredViewAsType(source, R.id.text_view_disclaimer, "field 'disclaimerTextView'", TextView.class);
    closeButtonView = view = Utils.findRequiredView(source, R.id.button_close, "method 'onClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    PremiumDefaultActivity target = this.target;
    // target is set to null before any cleanup, so a repeated call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekPaidButton = null;
    target.monthPaidButton = null;
    target.yearPaidButton = null;
    target.disclaimerTextView = null;

    // Listeners are removed so the views no longer call into the released activity.
    weekButtonView.setOnClickListener(null);
    weekButtonView = null;
    monthButtonView.setOnClickListener(null);
    monthButtonView = null;
    yearButtonView.setOnClickListener(null);
    yearButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
