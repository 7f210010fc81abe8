/*
 * Fills the image field of an AbstractImageUi from the required image view, on top of the
 * loading-layout fields bound by the parent binding, and nulls it on unbind before the parent
 * clears its own.
 */
package com.brivirel.coloring_book.utils.architecture;

import android.view.View;
import android.widget.ImageView;

import com.brivirel.mandala.coloring.book.R;
import butterknife.internal.Utils;

public class AbstractImageUi_ViewBinding extends AbstractLoadingUi_ViewBinding {
  private AbstractImageUi target;

  public AbstractImageUi_ViewBinding(AbstractImageUi target, View source) {
    super(target, source);
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    AbstractImageUi target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;

    super.unbind();
  }
}
