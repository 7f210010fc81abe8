/*
 * Shows one filter in the share screen's horizontal list and styles it as selected or not.
 * bindFilter stores the filter, sets the frame, text colour and scale for the chosen state, and
 * makes the whole item clickable. A click reports the adapter position and the bound filter to the
 * listener given at binding.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ui.common.BaseItemViewHolder;
import com.brivirel.coloring_book.view.OnItemClickListener;

public class ShareFilterViewHolder extends BaseItemViewHolder<FilterItem, FilterItem> implements View.OnClickListener {
    protected ConstraintLayout constraintLayout;
    protected ImageView imageView;
    protected ImageView frameImageView;
    protected TextView textView;

    /**
     * The filter from the latest bind, handed to the listener on click.
     */
    private FilterItem filter;

    ShareFilterViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(@NonNull FilterItem filter, @Nullable OnItemClickListener<FilterItem> onClickListener) {
        // This entry point always draws the item as unselected.
        bindFilter(filter, onClickListener, false);
    }

    /**
     * Rebinds this view holder to new filter and selection state, pre-bound click listener may be replaced with new one.
     * @param filter new filter to bind to the view
     * @param onClickListener new click listener
     * @param isSelected whether this item is selected
     */
    public void bindFilter(@NonNull FilterItem filter, @Nullable OnItemClickListener<FilterItem> onClickListener, boolean isSelected) {
        // The base bind receives the listener, and onClick reads it back through
        // getOnClickListener.
        super.bind(filter, onClickListener);
        this.filter = filter;

        // Both branches set the frame, colour and both scale axes, so a recycled holder never
        // keeps the previous item's look. A selected item grows to 1.2 times its size around the
        // layout's pivot.
        if (isSelected) {
            frameImageView.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.parseColor("#0db28a"));
            constraintLayout.setScaleX(1.2f);
            constraintLayout.setScaleY(1.2f);
        } else {
            frameImageView.setVisibility(View.GONE);
            textView.setTextColor(Color.parseColor("#454164"));
            constraintLayout.setScaleX(1f);
            constraintLayout.setScaleY(1f);
        }

        imageView.setImageResource(filter.getImageRes());
        textView.setText(filter.getTitle());
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        OnItemClickListener<FilterItem> onClickListener = getOnClickListener();
        // The listener may be null because bind accepts null.
        if (onClickListener != null && itemView != null) {
            onClickListener.onItemClick(itemView, getAdapterPosition(), filter);
        }
    }
}
