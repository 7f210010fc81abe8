/*
 * ButterKnife binding for DailyCoinsBannerView: the constructor finds the three required children
 * under the source view and stores them in the target's fields, and unbind clears those fields
 * again.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public final class DailyCoinsBannerView_ViewBinding implements Unbinder {
  private DailyCoinsBannerView target;

  @UiThread
  public DailyCoinsBannerView_ViewBinding(DailyCoinsBannerView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_view_1, "field 'textView1'", TextView.class);
    target.watchButton = Utils.findRequiredViewAsType(source, R.id.button_watch_video, "field 'watchButton'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    DailyCoinsBannerView target = this.target;
    // A second unbind fails here, because the first call nulled the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView1 = null;
    target.watchButton = null;
  }
}
