/*
 * Connects BaseUsersFragment's view fields and two resource values to a view tree; the superclass
 * binding is set up first and unbound last.
 */
package com.brivirel.coloring_book.ui.users;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.main.MainTabFragment_ViewBinding;
import com.brivirel.coloring_book.view.EmptyView;
import com.brivirel.mandala.coloring.book.R;

public class BaseUsersFragment_ViewBinding extends MainTabFragment_ViewBinding {
    private BaseUsersFragment target;

    public BaseUsersFragment_ViewBinding(BaseUsersFragment target, View source) {
        super(target, source);

        this.target = target;

        // The optional lookup may leave emptyView null, which is why the fragment null-checks it;
        // the list and the refresh layout are required, and a missing one throws.
        target.emptyView = Utils.findOptionalViewAsType(source, R.id.empty_recycler_view, "field 'emptyView'", EmptyView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);

        Resources res = source.getContext().getResources();
        // spacing and the prefetch count are plain values, so unbind leaves them as they are.
        target.spacing = res.getDimensionPixelSize(R.dimen.my_artworks_space);
        target.initialPrefetchItemCount = res.getInteger(R.integer.item_inspire_initial_prefetch_count);
    }

    @Override
    public void unbind() {
        BaseUsersFragment target = this.target;
        // Unbind can run only once: target is cleared on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyView = null;
        target.recyclerView = null;
        target.swipeRefresh = null;

        super.unbind();
    }
}
