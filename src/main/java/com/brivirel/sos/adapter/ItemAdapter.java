/*
 * Drives a RecyclerView from a flat list of rows, each pairing a data object with an integer view
 * type. The adapter reports a row's view type, builds a holder with the factory registered under
 * that type, then passes the row's data to the holder's bind.
 */
package com.brivirel.sos.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder<? extends AdapterItemData>> {

    private final List<AdapterItem> items = new ArrayList<>();
    private final SparseArray<ViewTypeFactory> viewTypeFactories;

    public ItemAdapter(SparseArray<ViewTypeFactory> viewTypeFactories) {
        this.viewTypeFactories = viewTypeFactories;
    }

    /** Shows these rows in place of the ones shown. */
    public void setItems(List<AdapterItem> items) {
        this.items.clear();
        // Copies the rows into the adapter's own list, so later edits to the caller's list don't
        // reach the adapter without another setItems.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<? extends AdapterItemData> holder, int position) {
        holder.bind(items.get(position).item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public ItemViewHolder<? extends AdapterItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type used by a row needs a factory in the map, because SparseArray.get
        // returns null for a missing key and this call would then throw.
        return viewTypeFactories.get(viewType).createViewHolder(parent.getContext(), parent);
    }

    public static class AdapterItem {
        AdapterItemData item;
        int viewType;

        public AdapterItem(int viewType, AdapterItemData item) {
            this.viewType = viewType;
            this.item = item;
        }
    }
}
