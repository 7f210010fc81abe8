/*
 * Registers one adapter row type: the constructor hands layoutId to ItemViewType, and
 * createViewHolder wraps the view returned by the inherited inflateView in a CloseHolder, which
 * binds close-button items.
 */
package com.brivirel.sos.variant.scroll.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.brivirel.sos.LayoutIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.adapter.ItemViewType;
import com.brivirel.sos.variant.scroll.holder.CloseHolder;

public class CloseFactory extends ItemViewType {
    /**
     * Public and static so other code can name this row type's layout without building a factory.
     */
    public static final int layoutId = LayoutIds.sos_variant_scroll_item_close;

    public CloseFactory() {
        super(layoutId);
    }

    @Override
    public ItemViewHolder<? extends AdapterItemData> createViewHolder(Context activity, ViewGroup parent) {
        return new CloseHolder(inflateView(activity, parent));
    }
}
