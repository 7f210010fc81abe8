/*
 * Wires UserArtworksFragment to its inflated view after the parent binding has bound the shared
 * ArtworksFragment views. It fills loadingContainer, attaches a debounced listener that calls
 * onStartClick, and reads the span and prefetch counts from integer resources. unbind undoes this
 * and may be called only once.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.artworks.ArtworksFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class UserArtworksFragment_ViewBinding extends ArtworksFragment_ViewBinding {
  private UserArtworksFragment target;

  private View startButton;

  public UserArtworksFragment_ViewBinding(final UserArtworksFragment target, View source) {
    super(target, source);
    this.target = target;
    // findRequiredView throws when the id is absent, so the fragment's layout must contain both
    // container_loading and button_start.
    target.loadingContainer = Utils.findRequiredView(source, R.id.container_loading, "field 'loadingContainer'");
    startButton = Utils.findRequiredView(source, R.id.button_start, "method 'onStartClick'");
    startButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.spanCount = res.getInteger(R.integer.item_artworks_span_count);
    target.initialPrefetchItemCount = res.getInteger(R.integer.item_artworks_initial_prefetch_count);
  }

  @Override
  public void unbind() {
    UserArtworksFragment target = this.target;
    // A second unbind finds target already null and throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingContainer = null;

    startButton.setOnClickListener(null);
    startButton = null;

    // The parent unbind runs last, after this class's own references have been cleared.
    super.unbind();
  }
}
