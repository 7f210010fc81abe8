/*
 * Wires the activity's try and close buttons to click listeners and removes them again in unbind.
 * The layout must contain both ids, because findRequiredView fails when a view is missing.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class AllPremiumActivity_ViewBinding implements Unbinder {
  private AllPremiumActivity target;

  private View tryButton;

  private View closeButton;

  @UiThread
  public AllPremiumActivity_ViewBinding(AllPremiumActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the error raised when R.id.tryBtn is absent.
    view = Utils.findRequiredView(source, R.id.tryBtn, "method 'onTryClick'");
    tryButton = view;
    view.setOnClickListener(new TryClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onCloseClick'");
    closeButton = view;
    view.setOnClickListener(new CloseClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Once the listeners are detached, the views no longer hold the listener objects built with
    // this binding and the activity.
    tryButton.setOnClickListener(null);
    tryButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
