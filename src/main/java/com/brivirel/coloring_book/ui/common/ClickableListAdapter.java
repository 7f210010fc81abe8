/*
 * Base paged-list adapter that holds its item-click listener only through a WeakReference.
 * Subclasses fetch it with getOnItemClickListener(), which returns null when no listener is set or
 * the listener was collected, so callers must check for null. The caller must keep its own strong
 * reference.
 */
package com.brivirel.coloring_book.ui.common;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import androidx.paging.PagedListAdapter;

import com.brivirel.coloring_book.view.OnItemClickListener;

import java.lang.ref.WeakReference;

public abstract class ClickableListAdapter<H extends RecyclerView.ViewHolder, M, C> extends PagedListAdapter<M, H> {
    private WeakReference<OnItemClickListener<C>> onItemClickListenerRef;

    protected ClickableListAdapter(DiffUtil.ItemCallback<M> diffCallback) {
        super(diffCallback);
    }

    protected OnItemClickListener<C> getOnItemClickListener() {
        return onItemClickListenerRef != null ? onItemClickListenerRef.get() : null;
    }

    /**
     * Any previous reference is cleared first. Passing null leaves no listener.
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
