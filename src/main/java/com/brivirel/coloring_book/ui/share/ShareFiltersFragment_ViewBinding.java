/*
 * Binds the fragment's recycler view from the inflated layout and clears it on unbind. A second
 * unbind throws, because the first one nulls the target.
 */
package com.brivirel.coloring_book.ui.share;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class ShareFiltersFragment_ViewBinding implements Unbinder {
    private ShareFiltersFragment target;

    public ShareFiltersFragment_ViewBinding(ShareFiltersFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or the view is not a RecyclerView.
        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShareFiltersFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.recyclerView = null;
    }
}
