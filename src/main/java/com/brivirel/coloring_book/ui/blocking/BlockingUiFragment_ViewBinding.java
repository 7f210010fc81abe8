/*
 * Links BlockingUiFragment's imageView to the iv_pending view and clears it on unbind.
 * findRequiredViewAsType throws if the view is missing or is not an ImageView.
 */
package com.brivirel.coloring_book.ui.blocking;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class BlockingUiFragment_ViewBinding implements Unbinder {
  private BlockingUiFragment target;

  public BlockingUiFragment_ViewBinding(BlockingUiFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_pending, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    BlockingUiFragment target = this.target;
    // Unbind works once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field is reset, so the binder no longer holds the fragment.
    this.target = null;

    target.imageView = null;
  }
}
