/*
 * Extends the shared artworks binding for MyArtworksFragment. After super binds the common views,
 * it assigns loadingContainer, sends button_start clicks to onStartClick, and copies the span
 * count and initial prefetch count from integer resources. unbind reverses this, throws if already
 * unbound, and calls super.unbind last.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.a.a_2;
import butterknife.a.c_2;

import com.brivirel.coloring_book.ui.artworks.ArtworksFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class MyArtworksFragment_ViewBinding extends ArtworksFragment_ViewBinding {
  private MyArtworksFragment target;

  private View buttonStartView;

  @UiThread
  public MyArtworksFragment_ViewBinding(final MyArtworksFragment target, View source) {
    super(target, source);

    this.target = target;

    target.loadingContainer = c_2.a(source, R.id.container_loading, "field 'loadingContainer'");
    View view;
    view = c_2.a(source, R.id.button_start, "method 'onStartClick'");
    // Kept so unbind can clear the button's listener.
    buttonStartView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View v) {
        target.onStartClick();
      }
    });
    // The integers are read once at bind time from the source view's context resources, so they
    // reflect that context's configuration.
    Resources res = source.getContext().getResources();
    target.spanCount = res.getInteger(R.integer.item_artworks_span_count);
    target.initialPrefetchItemCount = res.getInteger(R.integer.item_artworks_initial_prefetch_count);
  }

  @Override
  public void unbind() {
    MyArtworksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingContainer = null;

    buttonStartView.setOnClickListener(null);
    buttonStartView = null;

    // Runs after this class's own fields are cleared, so the base binding is released last.
    super.unbind();
  }
}
