/*
 * Base ListAdapter with the same weak item-click listener handling as ClickableListAdapter, but
 * for non-paged lists. getOnItemClickListener() returns null when nothing is set or the listener
 * was garbage-collected, so the owner must hold the listener strongly.
 */
package com.brivirel.coloring_book.ui.common;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.brivirel.coloring_book.view.OnItemClickListener;

import java.lang.ref.WeakReference;
import androidx.recyclerview.widget.ListAdapter;

public abstract class ClickableRecyclerAdapter<H extends RecyclerView.ViewHolder, M, C> extends ListAdapter<M, H> {
    private WeakReference<OnItemClickListener<C>> onItemClickListenerRef;

    protected ClickableRecyclerAdapter(DiffUtil.ItemCallback<M> diffCallback) {
        super(diffCallback);
    }

    protected OnItemClickListener<C> getOnItemClickListener() {
        return onItemClickListenerRef != null ? onItemClickListenerRef.get() : null;
    }

    /**
     * Replaces any earlier listener. A null argument just removes the current one.
     */
    public void setOnItemClickListener(OnItemClickListener<C> listener) {
        if (onItemClickListenerRef != null) {
            onItemClickListenerRef.clear();
            onItemClickListenerRef = null;
        }

        if (listener != null) {
            onItemClickListenerRef = new WeakReference<>(listener);
        }
    }
}
