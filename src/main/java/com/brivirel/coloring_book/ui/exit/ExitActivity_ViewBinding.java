/*
 * Connects the exit layout to ExitActivity. It assigns the ad container field and routes debounced
 * clicks on the yes and no buttons to onYesClick and onNoClick. unbind undoes both.
 */
package com.brivirel.coloring_book.ui.exit;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ExitActivity_ViewBinding implements Unbinder {
  private ExitActivity target;

  private View yesButton;

  private View noButton;

  public ExitActivity_ViewBinding(final ExitActivity target, View source) {
    this.target = target;

    View view;
    // findRequired lookups throw if the id is absent from the layout, naming the field or method
    // in the message.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.container_ad, "field 'adContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.button_yes, "method 'onYesClick'");
    yesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no, "method 'onNoClick'");
    noButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExitActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainer = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    yesButton.setOnClickListener(null);
    yesButton = null;
    noButton.setOnClickListener(null);
    noButton = null;
  }
}
