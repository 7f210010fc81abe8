/*
 * Connects a TextureViewHolder to the views of its item layout. The constructor fills the radio
 * button and title fields, and unbind sets them back to null. A second unbind throws
 * IllegalStateException.
 */
package com.brivirel.coloring_book.edit.texture;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class TextureViewHolder_ViewBinding implements Unbinder {
  private TextureViewHolder target;

  @UiThread
  public TextureViewHolder_ViewBinding(TextureViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // quoted field name goes into that error message.
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radiobutton, "field 'radioButton'", RadioButton.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextureViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any repeated unbind trips the check above.
    this.target = null;

    target.radioButton = null;
    target.titleTextView = null;
  }
}
