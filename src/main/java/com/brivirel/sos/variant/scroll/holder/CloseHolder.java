/*
 * Binds a close-button row: convert casts the adapter data to CloseButtonItem, and render wires
 * the btnClose view so that a tap calls the item's close listener.
 */
package com.brivirel.sos.variant.scroll.holder;

import android.view.View;

import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.model.CloseButtonItem;

public class CloseHolder extends ItemViewHolder<CloseButtonItem> {
    public CloseHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected CloseButtonItem convert(AdapterItemData data) {
        return (CloseButtonItem) data;
    }

    @Override
    protected void render(CloseButtonItem item) {
        // The lookup and listener are redone on every render, so a recycled row always calls the
        // listener of the item it now shows.
        itemView.findViewById(SosViewIds.btnClose).setOnClickListener(v -> item.closeListener.onCloseClicked());
    }
}
