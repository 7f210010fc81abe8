/*
 * Binds the fragment's pending image view from the inflated layout in the constructor and clears
 * it again in unbind.
 */
package com.brivirel.coloring_book.gallery;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class BlockingUiFragment_ViewBinding implements Unbinder {
  private BlockingUiFragment target;

  @UiThread
  public BlockingUiFragment_ViewBinding(BlockingUiFragment target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_pending, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockingUiFragment target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
