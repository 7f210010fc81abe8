/*
 * Finds the vignette seek bar and value label by id, and resolves the primary text color from the
 * source view's context for tinting. Each view lookup throws if the id is missing or the type
 * differs.
 */
package com.brivirel.coloring_book.share_effect_vignette;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class VignetteUi_ViewBinding implements Unbinder {
  private VignetteUi target;

  public VignetteUi_ViewBinding(VignetteUi target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.vignette_seekbar, "field 'seekBar'", SeekBar.class);
    target.valueTxt = Utils.findRequiredViewAsType(source, R.id.vignette_val_txt, "field 'valueTxt'", TextView.class);
    target.seekBarProgressColor = androidx.core.content.ContextCompat.getColor(source.getContext(), R.color.color_primary_text);
  }

  @Override
  public void unbind() {
    VignetteUi target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the views are cleared; the color is a plain int with no reference to release.
    target.seekBar = null;
    target.valueTxt = null;
  }
}
