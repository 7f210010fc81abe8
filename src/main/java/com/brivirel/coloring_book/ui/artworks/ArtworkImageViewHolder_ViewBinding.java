/*
 * Wires an ArtworkImageViewHolder to its layout. It finds the required image view and reads the
 * thumbnail size and default corner radius into the holder as pixel values. unbind may run once:
 * it drops the view reference, and a second call throws.
 */
package com.brivirel.coloring_book.ui.artworks;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ArtworkImageViewHolder_ViewBinding implements Unbinder {
  private ArtworkImageViewHolder target;

  public ArtworkImageViewHolder_ViewBinding(ArtworkImageViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);

    Resources res = source.getContext().getResources();
    target.size = res.getDimensionPixelSize(R.dimen.thumbnail_size);
    target.cornerRadius = res.getDimensionPixelSize(R.dimen.default_corner_radius);
  }

  @Override
  public void unbind() {
    ArtworkImageViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.imageView = null;
  }
}
