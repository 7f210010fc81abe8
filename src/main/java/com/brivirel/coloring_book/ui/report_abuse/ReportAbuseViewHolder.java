/*
 * Shows one reason's title and, on a tap, forwards the row view, the holder's current adapter
 * position and the bound item to the listener.
 */
package com.brivirel.coloring_book.ui.report_abuse;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.ui.common.BaseViewHolder;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.mandala.coloring.book.R;

class ReportAbuseViewHolder extends BaseViewHolder<ReportAbuseItem, ReportAbuseItem> {

    @BindView(R.id.text_view) TextView textView;

    ReportAbuseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(ReportAbuseItem itemData, boolean isLast, OnItemClickListener<ReportAbuseItem> listener) {
        super.bind(itemData, isLast, listener);
        // getTitleRes is a resource id, so the setText(int) overload resolves it to text.
        textView.setText(itemData.getTitleRes());
        // The click handler is replaced on every bind; with a null listener the row stays
        // clickable but does nothing, and getAdapterPosition can be -1 during a layout change.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition(), itemData);
            }
        });
    }
}
