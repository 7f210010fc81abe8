/*
 * Binds the banner container, follow button and progress bar on top of
 * ArtworksFragment_ViewBinding, and reads two integer resources into the fragment. unbind clears
 * only the view fields, then calls the parent's unbind.
 */
package com.brivirel.coloring_book.ui.inspire;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.artworks.ArtworksFragment_ViewBinding;
import com.brivirel.coloring_book.view.ProfileFollowButton;
import com.brivirel.mandala.coloring.book.R;

public class InspireFilterFragment_ViewBinding extends ArtworksFragment_ViewBinding {

  private InspireFilterFragment fragment;

  public InspireFilterFragment_ViewBinding(InspireFilterFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;

    fragment.brivirelBanner = Utils
        .findRequiredViewAsType(source, R.id.brivirel_banner_container, "field 'brivirelBanner'", FrameLayout.class);
    fragment.followButton =
        Utils.findRequiredViewAsType(source, R.id.btn_follow_brivirel, "field 'followButton'", ProfileFollowButton.class);
    fragment.bannerProgressBar =
        Utils.findRequiredViewAsType(source, R.id.banner_progress_bar, "field 'bannerProgressBar'", ProgressBar.class);

    // The resources come from the bound view's context, so their values follow the device
    // configuration at bind time. Both integers stay set after unbind, because only the view
    // fields are cleared.
    Resources res = source.getContext().getResources();
    fragment.initialPrefetchItemCount = res.getInteger(R.integer.item_inspire_initial_prefetch_count);
    fragment.spanCount = res.getInteger(R.integer.item_inspire_span_count);
  }

  @Override
  public void unbind() {
    final InspireFilterFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // The reference is nulled first, so a second unbind throws.
    this.fragment = null;

    fragment.brivirelBanner = null;
    fragment.followButton = null;
    fragment.bannerProgressBar = null;

    super.unbind();
  }

}
