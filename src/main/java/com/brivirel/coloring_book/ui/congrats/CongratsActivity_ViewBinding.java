/*
 * Connects the close button in the congratulations layout to CongratsActivity.onCloseClick, and
 * removes that listener again on unbind.
 */
package com.brivirel.coloring_book.ui.congrats;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class CongratsActivity_ViewBinding implements Unbinder {
  private CongratsActivity target;

  private View closeButton;

  public CongratsActivity_ViewBinding(final CongratsActivity target, View source) {
    this.target = target;
    // findRequiredView throws if close_btn is missing, and its message names the method that
    // needed the view.
    View view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseClick'");
    this.closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onCloseClick();
      }
    });
  }

  /**
   * A second call throws because target is nulled on the first one. Removing the listener stops
   * the button from referring to the activity.
   */
  public void unbind() {
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      this.closeButton.setOnClickListener(null);
      this.closeButton = null;
    }
  }
}
