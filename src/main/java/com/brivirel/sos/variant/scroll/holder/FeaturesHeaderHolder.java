/*
 * Holder for a row with no data to bind: convert casts to SpacerItem and render leaves the
 * inflated view as it is.
 */
package com.brivirel.sos.variant.scroll.holder;

import android.view.View;

import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.model.SpacerItem;

public class FeaturesHeaderHolder extends ItemViewHolder<SpacerItem> {

    public FeaturesHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected SpacerItem convert(AdapterItemData data) {
        return (SpacerItem) data;
    }

    @Override
    protected void render(SpacerItem item) {

    }
}
