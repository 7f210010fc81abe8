/*
 * Fills the image and title fields of a GalleryLastInCategoryViewHolder from its item view, and
 * clears them again in unbind, which may run only once per binding.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class GalleryLastInCategoryViewHolder_ViewBinding implements Unbinder {
  private GalleryLastInCategoryViewHolder target;

  @UiThread
  public GalleryLastInCategoryViewHolder_ViewBinding(GalleryLastInCategoryViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image'", ImageView.class);
    // The title comes from the premium_title id for both tile types.
    target.title = Utils.findRequiredViewAsType(source, R.id.premium_title, "field 'title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GalleryLastInCategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
  }
}
