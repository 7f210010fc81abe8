/*
 * Connects LifetimePremiumActivity to its layout. The constructor looks up each required view by
 * id, assigns the activity's fields, and attaches debouncing click listeners that forward the
 * free-trial, close and purchase buttons to the activity's handlers. The three button views are
 * kept here so unbind can detach their listeners. unbind nulls every field and listener it set,
 * and a second call throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.lifetime;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class LifetimePremiumActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and unbind uses that to detect a repeated call.
   */
  private LifetimePremiumActivity target;

  private View btnFreeView;

  private View btnCloseView;

  private View btnPurchaseView;

  @UiThread
  public LifetimePremiumActivity_ViewBinding(final LifetimePremiumActivity target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method and is used in the error raised when the id
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btnFree, "field 'buttonFree' and method 'onTryTrialClick'");
    // castView also checks that the found view is a ConstraintLayout, reporting the field name if
    // it is not.
    target.buttonFree = Utils.castView(view, R.id.btnFree, "field 'buttonFree'", ConstraintLayout.class);
    btnFreeView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap starts the trial flow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTryTrialClick();
      }
    });
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceView'", TextView.class);
    target.line1TextView = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1TextView'", TextView.class);
    target.line2TextView = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2TextView'", TextView.class);
    target.line3TextView = Utils.findRequiredViewAsType(source, R.id.line3, "field 'line3TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'closeBtn' and method 'onCloseClick'");
    target.closeBtn = view;
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    // The purchase button has no field on the activity, so this class keeps the only reference
    // needed to clear its listener.
    view = Utils.findRequiredView(source, R.id.btnPurchase, "method 'onPurchaseInappClick'");
    btnPurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPurchaseInappClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LifetimePremiumActivity target = this.target;
    // Clearing target first makes any later unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonFree = null;
    target.iconView = null;
    target.priceView = null;
    target.line1TextView = null;
    target.line2TextView = null;
    target.line3TextView = null;
    target.closeBtn = null;

    // Removing the listeners stops the buttons from calling into an activity whose fields are now
    // null.
    btnFreeView.setOnClickListener(null);
    btnFreeView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnPurchaseView.setOnClickListener(null);
    btnPurchaseView = null;
  }
}
