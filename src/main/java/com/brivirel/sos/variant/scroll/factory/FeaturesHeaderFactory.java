/*
 * Adapter row type whose holder binds no data: the constructor passes the header layout id to
 * ItemViewType, and createViewHolder wraps the view from inflateView in a FeaturesHeaderHolder, so
 * that layout shows as written.
 */
package com.brivirel.sos.variant.scroll.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.brivirel.sos.LayoutIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.adapter.ItemViewType;
import com.brivirel.sos.variant.scroll.holder.FeaturesHeaderHolder;

public class FeaturesHeaderFactory extends ItemViewType {
    /**
     * Public and static so callers can compare or look up this row's layout id without an
     * instance.
     */
    public static final int layoutId = LayoutIds.sos_variant_scroll_item_features_header;

    public FeaturesHeaderFactory() {
        super(layoutId);
    }

    @Override
    public ItemViewHolder<? extends AdapterItemData> createViewHolder(Context activity, ViewGroup parent) {
        return new FeaturesHeaderHolder(inflateView(activity, parent));
    }
}
