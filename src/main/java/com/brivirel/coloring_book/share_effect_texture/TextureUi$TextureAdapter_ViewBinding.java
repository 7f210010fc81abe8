/*
 * Resolves the selected and inactive text colors for TextureAdapter from color resources. The View
 * constructor reads the view's context and delegates to the Context one.
 */
package com.brivirel.coloring_book.share_effect_texture;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class TextureUi$TextureAdapter_ViewBinding implements Unbinder {
  public TextureUi$TextureAdapter_ViewBinding(TextureUi.TextureAdapter target, Context context) {
    target.selectedColor = androidx.core.content.ContextCompat.getColor(context, R.color.color_primary_text);
    target.normalColor = androidx.core.content.ContextCompat.getColor(context, R.color.color_primary_text_inactive);
  }

  /** @deprecated call the Context constructor instead. */
  @Deprecated
  public TextureUi$TextureAdapter_ViewBinding(TextureUi.TextureAdapter target, View source) {
    this(target, source.getContext());
  }

  /**
   * Empty because only color ints were assigned, and they hold no view references.
   */
  @Override
  public void unbind() {

  }
}
