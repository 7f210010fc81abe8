/*
 * List row for one share filter. It shows the filter's icon and title, with a border drawable that
 * marks whether the row is selected. A click reports the filter and the adapter position to the
 * listener the base class stored during bind.
 */
package com.brivirel.coloring_book.ui.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.ui.common.BindableViewHolder;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.mandala.coloring.book.R;

public class ShareFilterViewHolder extends BindableViewHolder implements View.OnClickListener {

    @BindView(R.id.image_view)
    protected ImageView imageView;
    @BindView(R.id.text_view)
    protected TextView textView;

    private ShareFilter filter;

    ShareFilterViewHolder(View itemView) {
        super(itemView);
        // Views are bound here in the constructor, so they are ready before any bind call.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(Object data, OnItemClickListener listener) {
        bindFilter((ShareFilter) data, listener);
    }

    public void bindFilter(ShareFilter filter, OnItemClickListener<ShareFilter> listener) {
        // Always binds as unselected; callers that need the selected border use
        // bindFilterSelected.
        bindFilterSelected(filter, listener, false);
    }

    public void bindFilterSelected(ShareFilter filter, OnItemClickListener<ShareFilter> listener, boolean selected) {
        super.bind(filter, listener);

        this.filter = filter;

        // Only the background border changes with selection; the icon and title look the same.
        imageView.setBackgroundResource(selected
                ? R.drawable.bg_share_filter_item_border_selected
                : R.drawable.bg_share_filter_item_border_normal);
        imageView.setImageResource(filter.getIconRes());
        textView.setText(filter.getTitle());

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        OnItemClickListener<ShareFilter> listener = getOnClickListener();
        // Nothing is dispatched if no listener was stored.
        if (listener != null && itemView != null) {
            listener.onItemClick(itemView, getAdapterPosition(), filter);
        }
    }
}
