/*
 * Links TutorialColorPickerDialogFragment's layout field to the tutorial_picker_layout view, which
 * must exist as a LinearLayout, and clears it on unbind.
 */
package com.brivirel.coloring_book.edit;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class TutorialColorPickerDialogFragment_ViewBinding implements Unbinder {
  private TutorialColorPickerDialogFragment target;

  public TutorialColorPickerDialogFragment_ViewBinding(TutorialColorPickerDialogFragment target,
      View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.tutorial_picker_layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TutorialColorPickerDialogFragment target = this.target;
    // The nulled target makes a second unbind throw instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
  }
}
