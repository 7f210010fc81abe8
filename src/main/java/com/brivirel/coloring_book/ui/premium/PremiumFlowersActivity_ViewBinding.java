/*
 * Attaches click listeners to the flowers screen's close and trial buttons and detaches them in
 * unbind. Both ids are required, so the layout must contain button_close and button_trial or
 * binding fails.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class PremiumFlowersActivity_ViewBinding implements Unbinder {
  private PremiumFlowersActivity target;

  private View closeButton;

  private View trialButton;

  @UiThread
  public PremiumFlowersActivity_ViewBinding(PremiumFlowersActivity target, View source) {
    this.target = target;

    View view;
    // Close is bound before trial, and this order only decides which missing view is reported
    // first.
    view = Utils.findRequiredView(source, R.id.button_close, "method 'onCloseClick'");
    closeButton = view;
    view.setOnClickListener(new PremiumCloseClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.button_trial, "method 'onTrialClick'");
    trialButton = view;
    view.setOnClickListener(new TrialClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // target works as a used-once flag: after the first unbind it is null, and a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
    trialButton.setOnClickListener(null);
    trialButton = null;
  }
}
