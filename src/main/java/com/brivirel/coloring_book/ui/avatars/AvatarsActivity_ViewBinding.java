/*
 * Connects an AvatarsActivity to its inflated layout. The constructor looks up three required
 * views by id and reads spacing, span count and prefetch count from resources into the activity's
 * fields. unbind clears only the view fields, so the activity stops holding them.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class AvatarsActivity_ViewBinding implements Unbinder {
    private AvatarsActivity target;

    public AvatarsActivity_ViewBinding(AvatarsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", FrameLayout.class);
        // The resource values are plain numbers, so unbind leaves them set.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.spacing = res.getDimensionPixelSize(R.dimen.my_artworks_space);
        target.spanCount = res.getInteger(R.integer.item_artworks_span_count);
        target.initialPrefetchItemCount = res.getInteger(R.integer.item_artworks_initial_prefetch_count);
    }

    @Override
    public void unbind() {
        AvatarsActivity target = this.target;
        // A second unbind call throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.progressBar = null;
    }
}
