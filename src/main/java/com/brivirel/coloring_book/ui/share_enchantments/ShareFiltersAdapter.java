/*
 * Shows the share filters in a RecyclerView and keeps one row highlighted. The adapter is its own
 * row click listener, so each click first moves the highlight and then reaches the listener set
 * from outside. Rows are matched by title resource and redrawn when their image resource changes.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.mandala.coloring.book.R;

/**
 * The filter rows; a click marks the row selected and is passed on to the listener.
 */
class ShareFiltersAdapter extends ListAdapter<FilterItem, ShareFilterViewHolder> implements OnItemClickListener<FilterItem> {

    private OnItemClickListener<FilterItem> listener;
    /**
     * Starts at 0, so the first row is drawn selected before any click. It is a position, not an
     * item, so it stays on the same index when a new list is submitted.
     */
    private int selectedPosition;

    ShareFiltersAdapter() {
        super(new DiffUtil.ItemCallback<FilterItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull FilterItem a, @NonNull FilterItem b) {
                // The title resource serves as the row's identity, so two filters with the same
                // title count as the same item to the diff.
                return a.getTitle() == b.getTitle();
            }

            @Override
            public boolean areContentsTheSame(@NonNull FilterItem a, @NonNull FilterItem b) {
                return a.getImageRes() == b.getImageRes();
            }
        });
    }

    void setOnItemClickListener(OnItemClickListener<FilterItem> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ShareFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareFilterViewHolder holder, int position) {
        // The adapter itself is passed as the click handler, so row clicks come back through
        // onItemClick below.
        holder.bindFilter(getItem(position), this, position == selectedPosition);
    }

    @Override
    public void onItemClick(View view, int position, FilterItem item) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row are rebound, so the highlight leaves one row and appears on
        // the other. When they are the same row, it is simply rebound twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
        // With no listener set, a click only moves the highlight.
        if (listener != null) listener.onItemClick(view, position, item);
    }
}
