/*
 * Lists report reasons using one row layout. Each ReportAbuseItem is bound through
 * ReportAbuseViewHolder with the adapter's click listener and a flag marking the final row. The
 * diff callback matches items by reason string and compares contents with equals.
 */
package com.brivirel.coloring_book.ui.report_abuse;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.brivirel.coloring_book.ui.common.ClickableRecyclerAdapter;
import com.brivirel.mandala.coloring.book.R;

public class ReportAbuseAdapter extends ClickableRecyclerAdapter<ReportAbuseViewHolder, ReportAbuseItem, ReportAbuseItem> {

    ReportAbuseAdapter() {
        super(new ReportAbuseDiffCallback());
    }

    @Override
    public void onBindViewHolder(@NonNull ReportAbuseViewHolder holder, int position) {
        final ReportAbuseItem item = getItem(position);
        // isLast is true only at the final index, e.g. position 10 when 11 items are shown.
        holder.bind(item, position == getItemCount() - 1, getOnItemClickListener());
    }

    @Override
    public void onViewRecycled(@NonNull ReportAbuseViewHolder holder) {
        // Lets the holder release what bind set before it is reused for another item.
        holder.unbind();
    }

    @NonNull
    @Override
    public ReportAbuseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is itself a layout resource id, so it is inflated directly.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new ReportAbuseViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout.
        return R.layout.item_report_abuse_default;
    }

    public static class ReportAbuseDiffCallback extends DiffUtil.ItemCallback<ReportAbuseItem> {
        @Override
        public boolean areItemsTheSame(@NonNull ReportAbuseItem oldItem, @NonNull ReportAbuseItem newItem) {
            // TextUtils.equals also treats two null reasons as the same item.
            return TextUtils.equals(oldItem.getReason(), newItem.getReason());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ReportAbuseItem oldItem, @NonNull ReportAbuseItem newItem) {
            // ReportAbuseItem does not override equals, so this compares identity: a new instance
            // with the same values counts as changed.
            return oldItem.equals(newItem);
        }
    }

}
