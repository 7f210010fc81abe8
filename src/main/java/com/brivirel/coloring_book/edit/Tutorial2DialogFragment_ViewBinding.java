/*
 * Links Tutorial2DialogFragment's layout field to the tutorial2_layout view, which must exist as a
 * LinearLayout, and nulls it on unbind; a second unbind throws IllegalStateException.
 */
package com.brivirel.coloring_book.edit;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class Tutorial2DialogFragment_ViewBinding implements Unbinder {
  private Tutorial2DialogFragment target;

  public Tutorial2DialogFragment_ViewBinding(Tutorial2DialogFragment target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.tutorial2_layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Tutorial2DialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail.
    this.target = null;

    target.layout = null;
  }
}
