/*
 * Binds the splash activity's root layout, Lottie animation view and four image views by resource
 * id in the constructor, and clears them again in unbind.
 */
package com.brivirel.coloring_book.ui.blocking;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brivirel.mandala.coloring.book.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view has another type, so the
    // layout must contain all six views.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_pending, "field 'imageView'", LottieAnimationView.class);
    target.titleImageView1 = Utils.findRequiredViewAsType(source, R.id.image_view_title, "field 'titleImageView1'", ImageView.class);
    target.cloudImageView1 = Utils.findRequiredViewAsType(source, R.id.image_view_cloud_1, "field 'cloudImageView1'", ImageView.class);
    target.cloudImageView2 = Utils.findRequiredViewAsType(source, R.id.image_view_cloud_2, "field 'cloudImageView2'", ImageView.class);
    target.birdsImageView1 = Utils.findRequiredViewAsType(source, R.id.image_view_birds_1, "field 'birdsImageView1'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // unbind may run only once: a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once unbound.
    target.rootLayout = null;
    target.imageView = null;
    target.titleImageView1 = null;
    target.cloudImageView1 = null;
    target.cloudImageView2 = null;
    target.birdsImageView1 = null;
  }
}
