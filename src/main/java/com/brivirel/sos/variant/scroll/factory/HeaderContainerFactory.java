/*
 * Adapter row type for the header container: the constructor hands its layout id to ItemViewType,
 * and createViewHolder wraps the view from inflateView in a HeaderContainerHolder, which inflates
 * inner content and places the close button.
 */
package com.brivirel.sos.variant.scroll.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.brivirel.sos.LayoutIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.adapter.ItemViewType;
import com.brivirel.sos.variant.scroll.holder.HeaderContainerHolder;

public class HeaderContainerFactory extends ItemViewType {
    public static final int layoutId = LayoutIds.sos_variant_scroll_item_header_container;

    public HeaderContainerFactory() {
        super(layoutId);
    }

    @Override
    public ItemViewHolder<? extends AdapterItemData> createViewHolder(Context activity, ViewGroup parent) {
        // Each call returns a new holder; the holder keeps track of which inner layout it last
        // inflated.
        return new HeaderContainerHolder(inflateView(activity, parent));
    }
}
