/*
 * Adapter row type for the call-to-action footer: the constructor passes the footer layout id to
 * ItemViewType, and createViewHolder gives the view from inflateView to a CtaHolder, which binds
 * TrialButtonItem data.
 */
package com.brivirel.sos.variant.scroll.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.brivirel.sos.LayoutIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.adapter.ItemViewType;
import com.brivirel.sos.variant.scroll.holder.CtaHolder;

public class CtaFactory extends ItemViewType {
    public static final int layoutId = LayoutIds.sos_variant_scroll_item_features_footer;

    public CtaFactory() {
        super(layoutId);
    }

    @Override
    public ItemViewHolder<? extends AdapterItemData> createViewHolder(Context activity, ViewGroup parent) {
        // Each call makes a new holder; the holder, not this factory, keeps the view.
        return new CtaHolder(inflateView(activity, parent));
    }
}
