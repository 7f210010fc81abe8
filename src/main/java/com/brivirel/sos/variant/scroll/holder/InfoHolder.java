/*
 * Holder for a row that binds nothing: convert casts the adapter data to DividerItem and render is
 * empty, so the row shows its inflated layout unchanged.
 */
package com.brivirel.sos.variant.scroll.holder;

import android.view.View;

import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.model.DividerItem;

public class InfoHolder extends ItemViewHolder<DividerItem> {

    public InfoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected DividerItem convert(AdapterItemData data) {
        return (DividerItem) data;
    }

    @Override
    protected void render(DividerItem item) {

    }
}
