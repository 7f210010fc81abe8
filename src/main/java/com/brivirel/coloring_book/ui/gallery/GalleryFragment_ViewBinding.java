/*
 * Binds GalleryFragment's view fields and click handlers from an inflated layout using ButterKnife
 * helpers, layered on top of MainTabFragment_ViewBinding. The constructor lets the parent binding
 * run first. It then looks up each required view, casts it to the field's type and attaches
 * debounced click listeners that forward to the fragment's handler methods, and it copies two
 * resource booleans onto the fragment. unbind works in reverse: it clears its own fields and
 * listeners, then delegates to the parent.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.main.MainTabFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class GalleryFragment_ViewBinding extends MainTabFragment_ViewBinding {
  /**
   * Set until unbind, which nulls it; a null here is how a second unbind is detected.
   */
  private GalleryFragment target;

  /**
   * Kept so unbind can detach the click listener; the badge and start-button views are kept for
   * the same reason.
   */
  private View viewGalleryBanner;

  private View viewWhatsNewBadge;

  private View viewStartPremium;

  @UiThread
  public GalleryFragment_ViewBinding(final GalleryFragment target, View source) {
    // The parent binding runs first so the inherited fields are set before this class binds its
    // own.
    super(target, source);

    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both a field and a click handler, and the description string names both,
    // so an error for a missing view says which bindings failed.
    view = Utils.findRequiredView(source, R.id.gallery_banner, "field 'smallGalleryBanner' and method 'onClickSmallBanner'");
    target.smallGalleryBanner = Utils.castView(view, R.id.gallery_banner, "field 'smallGalleryBanner'", ConstraintLayout.class);
    viewGalleryBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSmallBanner();
      }
    });
    target.bigBannerContainer = Utils.findRequiredViewAsType(source, R.id.container_big_banner, "field 'bigBannerContainer'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ic_whats_new_badge, "field 'whatsNewBadge' and method 'onClickBadgeWhatsNew'");
    target.whatsNewBadge = Utils.castView(view, R.id.ic_whats_new_badge, "field 'whatsNewBadge'", ImageView.class);
    viewWhatsNewBadge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBadgeWhatsNew();
      }
    });
    // The start-premium button has no field on the fragment; it is found only to wire its click
    // handler.
    view = Utils.findRequiredView(source, R.id.bt_start_premium, "method 'onClickStart'");
    viewStartPremium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStart();
      }
    });

    Resources resources = source.getContext().getResources();
    // Resource qualifiers select these booleans per configuration, so they reflect the device at
    // bind time; being primitives, they are not reset in unbind.
    target.isTablet = resources.getBoolean(R.bool.is_tablet);
    target.isLandscape = resources.getBoolean(R.bool.is_landscape);
  }

  @Override
  public void unbind() {
    GalleryFragment target = this.target;
    // A second unbind fails here because target was nulled by the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.recyclerView = null;
    target.smallGalleryBanner = null;
    target.bigBannerContainer = null;
    target.whatsNewBadge = null;

    viewGalleryBanner.setOnClickListener(null);
    viewGalleryBanner = null;
    viewWhatsNewBadge.setOnClickListener(null);
    viewWhatsNewBadge = null;
    viewStartPremium.setOnClickListener(null);
    viewStartPremium = null;

    // The parent unbind runs last, mirroring the constructor order.
    super.unbind();
  }
}
