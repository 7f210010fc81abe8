/*
 * Binds ArtworksFragment's views and spacing values after the superclass binding runs. The empty
 * view is optional and may stay null, while the swipe layout and recycler view are required. Both
 * spacing dimensions are read as pixel sizes. unbind nulls these fields before handing over to the
 * superclass, and throws if called a second time.
 */
package com.brivirel.coloring_book.ui.artworks;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.main.MainTabFragment_ViewBinding;
import com.brivirel.coloring_book.view.EmptyView;
import com.brivirel.mandala.coloring.book.R;

public class ArtworksFragment_ViewBinding extends MainTabFragment_ViewBinding {

    private ArtworksFragment target;

    public ArtworksFragment_ViewBinding(ArtworksFragment target, View source) {
        super(target, source);
        this.target = target;

        // The optional lookup leaves emptyView null when the layout lacks this view, so any code
        // that uses it must allow for null.
        target.emptyView = Utils.findOptionalViewAsType(source, R.id.empty_recycler_view, "field 'emptyView'", EmptyView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

        final Resources res = source.getContext().getResources();
        target.spacing = res.getDimensionPixelSize(R.dimen.my_artworks_space);
        target.spacingBottom = res.getDimensionPixelSize(R.dimen.my_artworks_space_bottom);
    }

    @Override
    public void unbind() {
        ArtworksFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.emptyView = null;
        target.swipeRefresh = null;
        target.recyclerView = null;

        super.unbind();
    }
}
