/*
 * Lists FilterItem rows with DiffUtil, matching items by filter name and contents by title and
 * icon ids. A single inner listener handles every row's click: it records the clicked filter as
 * selected, redraws the old and new rows, then hands the click to the outside listener. Binding
 * compares each item with the selection by reference.
 */
package com.brivirel.coloring_book.ui.share;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.mandala.coloring.book.R;

/**
 * The share screen's filter list; the row clicked last shows as selected.
 */
class FilterAdapter extends ListAdapter<FilterItem, ShareFilterViewHolder> {

    private OnItemClickListener<ShareFilter> listener;
    private ShareFilter selected;
    // The rows hold their listener weakly; the adapter keeps it.
    private final OnItemClickListener<ShareFilter> rowClickListener = (view, position, filter) -> {
        // indexOf gives -1 when nothing is selected yet or the old filter has left the list; then
        // only the clicked row is redrawn.
        int old = getCurrentList().indexOf(selected);
        selected = filter;
        if (old >= 0) notifyItemChanged(old);
        notifyItemChanged(position);
        if (listener != null) listener.onItemClick(view, position, filter);
    };

    FilterAdapter() {
        super(new DiffUtil.ItemCallback<FilterItem>() {
            @Override
            public boolean areItemsTheSame(FilterItem oldItem, FilterItem newItem) {
                return oldItem.getFilter().getName().equals(newItem.getFilter().getName());
            }

            @Override
            public boolean areContentsTheSame(FilterItem oldItem, FilterItem newItem) {
                // Title and icon are int resource ids, so == compares their values.
                return oldItem.getTitle() == newItem.getTitle() && oldItem.getIconRes() == newItem.getIconRes();
            }
        });
    }

    @SuppressWarnings("unchecked")
    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ShareFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareFilterViewHolder holder, int position) {
        FilterItem item = getItem(position);
        // The selection check uses reference equality, so an equal but newly built FilterItem from
        // a fresh list shows as unselected.
        holder.bindFilterSelected(item, rowClickListener, item == selected);
    }
}
