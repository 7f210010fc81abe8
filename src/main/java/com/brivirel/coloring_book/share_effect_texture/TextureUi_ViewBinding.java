/*
 * Finds the fragment's RecyclerView by id and assigns it to list, throwing if it is absent or of
 * another type. unbind nulls it and refuses a second call.
 */
package com.brivirel.coloring_book.share_effect_texture;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class TextureUi_ViewBinding implements Unbinder {
  private TextureUi target;

  public TextureUi_ViewBinding(TextureUi target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TextureUi target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
