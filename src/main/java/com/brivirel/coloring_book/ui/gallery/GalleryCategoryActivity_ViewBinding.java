/*
 * Wires the views of a GalleryCategoryActivity layout into the activity's fields and attaches
 * click listeners to the banner and the start-premium button. The constructor looks up each
 * required view from the source view. It stores the two clickable views in fields of its own so
 * that unbind can detach their listeners later. unbind reverses every assignment and can run only
 * once per binding; a second call throws.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class GalleryCategoryActivity_ViewBinding implements Unbinder {
  private GalleryCategoryActivity target;

  private View viewGalleryBanner;

  private View viewStartPremium;

  @UiThread
  public GalleryCategoryActivity_ViewBinding(final GalleryCategoryActivity target, View source) {
    this.target = target;

    View view;
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.category_recycler_view, "field 'rvCategory'", RecyclerView.class);
    // A single lookup serves both the banner field and the onClickSmallBanner handler, so the view
    // is fetched once and then cast to its field type.
    view = Utils.findRequiredView(source, R.id.gallery_banner, "field 'banner' and method 'onClickSmallBanner'");
    target.banner = Utils.castView(view, R.id.gallery_banner, "field 'banner'", ConstraintLayout.class);
    // Kept here so unbind can remove the listener; the activity's banner field is cleared
    // separately.
    viewGalleryBanner = view;
    view.setOnClickListener(new GalleryBannerClickListener(this, target));
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Only a click handler is bound for this view and the activity has no field for it, so this
    // binding holds the only reference.
    view = Utils.findRequiredView(source, R.id.bt_start_premium, "method 'onClickStart'");
    viewStartPremium = view;
    view.setOnClickListener(new StartPremiumClickListener(this, target));
  }

  @CallSuper
  @Override
  public void unbind() {
    GalleryCategoryActivity target = this.target;
    // target is nulled on the first call, so a repeated unbind fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCategory = null;
    target.banner = null;
    target.toolbar = null;

    viewGalleryBanner.setOnClickListener(null);
    viewGalleryBanner = null;
    viewStartPremium.setOnClickListener(null);
    viewStartPremium = null;
  }
}
