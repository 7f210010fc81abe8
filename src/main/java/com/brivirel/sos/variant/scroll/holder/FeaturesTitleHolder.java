/*
 * Binds a title row: the constructor finds the title text view once, convert casts the adapter
 * data to HeaderItem, and render copies the item's title into that view on each bind.
 */
package com.brivirel.sos.variant.scroll.holder;

import android.view.View;
import android.widget.TextView;

import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.model.HeaderItem;

public class FeaturesTitleHolder extends ItemViewHolder<HeaderItem> {

    /**
     * Cached in the constructor so render needs no view lookup per bind.
     */
    private TextView titleView;

    public FeaturesTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(SosViewIds.titleFeaturesTextView);
    }

    @Override
    protected HeaderItem convert(AdapterItemData data) {
        return (HeaderItem) data;
    }

    @Override
    protected void render(HeaderItem item) {
        titleView.setText(item.title);
    }
}
