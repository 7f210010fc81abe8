/*
 * Wires CreativityLayout's click handlers to three views found inside the given source view:
 * btn_start runs letsStart, close_btn runs exit, and btn_get_premium runs getPremium. Each lookup
 * fails at bind time if its view is missing. The listeners drop rapid repeat taps, and the views
 * are kept so unbind() can remove their listeners.
 */
package com.brivirel.coloring_book.premium;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class CreativityLayout_ViewBinding implements Unbinder {
  private CreativityLayout target;

  private View btnStart;

  private View closeBtn;

  private View btnGetPremium;

  public CreativityLayout_ViewBinding(final CreativityLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'letsStart'");
    btnStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.letsStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'exit'");
    closeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_premium, "method 'getPremium'");
    btnGetPremium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getPremium();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind() throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnStart.setOnClickListener(null);
    btnStart = null;
    closeBtn.setOnClickListener(null);
    closeBtn = null;
    btnGetPremium.setOnClickListener(null);
    btnGetPremium = null;
  }
}
