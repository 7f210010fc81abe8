/*
 * Looks up the thumbnail, premium icon, new border and new icon views of a GalleryImageViewHolder
 * item and stores them in its fields; no click listeners are attached here. unbind nulls those
 * four fields and throws if called twice.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class GalleryImageViewHolder_ViewBinding implements Unbinder {
  private GalleryImageViewHolder target;

  @UiThread
  public GalleryImageViewHolder_ViewBinding(GalleryImageViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.premiumIconImageView = Utils.findRequiredViewAsType(source, R.id.premium_icon_image_view, "field 'premiumIconImageView'", ImageView.class);
    // The border and icon are bound as plain Views, so any view type with these ids will do.
    target.newBorderView = Utils.findRequiredView(source, R.id.new_border_view, "field 'newBorderView'");
    target.newIconView = Utils.findRequiredView(source, R.id.new_icon_image_view, "field 'newIconView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    GalleryImageViewHolder target = this.target;
    // target is nulled on the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.premiumIconImageView = null;
    target.newBorderView = null;
    target.newIconView = null;
  }
}
