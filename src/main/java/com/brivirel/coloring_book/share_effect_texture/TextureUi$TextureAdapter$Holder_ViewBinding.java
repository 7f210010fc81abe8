/*
 * Looks up the texture row's container, image and label by id in the inflated item layout and
 * stores them on the holder; unbind nulls them again.
 */
package com.brivirel.coloring_book.share_effect_texture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

/**
 * Finds the holder's three views by id in the item layout.
 */
public class TextureUi$TextureAdapter$Holder_ViewBinding implements Unbinder {
  private TextureUi.TextureAdapter.Holder target;

  public TextureUi$TextureAdapter$Holder_ViewBinding(TextureUi.TextureAdapter.Holder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    TextureUi.TextureAdapter.Holder target = this.target;
    // A second unbind fails instead of passing silently, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.avatar = null;
    target.title = null;
  }
}
