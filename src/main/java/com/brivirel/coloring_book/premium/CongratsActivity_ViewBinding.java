/*
 * Links CongratsActivity's closeBtn field to the close_btn view, and binding fails when that view
 * is missing or is not an ImageView. unbind() clears the field again, and a second unbind() throws
 * IllegalStateException.
 */
package com.brivirel.coloring_book.premium;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class CongratsActivity_ViewBinding implements Unbinder {
  private CongratsActivity target;

  public CongratsActivity_ViewBinding(CongratsActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    CongratsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
  }
}
