/*
 * Binds MagicBgPromoActivity to its layout: the constructor looks up videoView and the start
 * button, failing with an error that names the field or method if either is missing, and wires the
 * button to onStartClick through a debouncing click listener.
 */
package com.brivirel.coloring_book.ui.magic_background;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class MagicBgPromoActivity_ViewBinding implements Unbinder {
  private MagicBgPromoActivity target;

  private View startButtonView;

  public MagicBgPromoActivity_ViewBinding(MagicBgPromoActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", SimpleExoPlayerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.startBtn, "method 'onStartClick'");
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
  }

  @Override
  public void unbind() {
    MagicBgPromoActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;

    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
