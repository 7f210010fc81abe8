/*
 * Binds the filters fragment to its layout and resources. The constructor looks up the required
 * RecyclerView by id and reads a pixel spacing dimension into the fragment's fields. unbind later
 * releases the view reference.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.brivirel.mandala.coloring.book.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShareFiltersFragment_ViewBinding implements Unbinder {
    private ShareFiltersFragment target;

    @UiThread
    public ShareFiltersFragment_ViewBinding(ShareFiltersFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout has no view with this id or if that view is
        // not a RecyclerView, so a missing id fails at bind time.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

        Context context = source.getContext();
        Resources resources = context.getResources();
        // space is an int read once here. unbind leaves it in place, since it holds no view.
        target.space = resources.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.item_share_filter_space);
    }

    @CallSuper
    @Override
    public void unbind() {
        ShareFiltersFragment target = this.target;
        // A second unbind call throws, so each binding may be cleared exactly once.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.recyclerView = null;
    }
}
