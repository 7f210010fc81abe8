/*
 * Runs the artworks fragment binding, then reads two integer resources into RecoloredFragment: the
 * span count and the initial prefetch count. Because they come from resources, they can vary with
 * configuration qualifiers and are read again each time a binding is created.
 */
package com.brivirel.coloring_book.ui.recolored;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.brivirel.coloring_book.ui.artworks.ArtworksFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class RecoloredFragment_ViewBinding extends ArtworksFragment_ViewBinding {
  public RecoloredFragment_ViewBinding(RecoloredFragment target, View source) {
    super(target, source);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.spanCount = res.getInteger(R.integer.item_inspire_span_count);
    target.initialPrefetchItemCount = res.getInteger(R.integer.item_inspire_initial_prefetch_count);
  }
}
