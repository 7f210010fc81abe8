/*
 * Binds an offer row: the constructor caches the icon, title and text views, and render fills them
 * from the item's offer, using its icon as an image resource id and its title and subtitle as
 * text.
 */
package com.brivirel.sos.variant.scroll.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.model.ScrollOfferItem;

public class IconTextHolder extends ItemViewHolder<ScrollOfferItem> {

    private ImageView iconView;
    private TextView titleView;
    private TextView textView;

    public IconTextHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(SosViewIds.ivIcon);
        titleView = (TextView) itemView.findViewById(SosViewIds.tvTitle);
        textView = (TextView) itemView.findViewById(SosViewIds.tvText);
    }

    @Override
    protected ScrollOfferItem convert(AdapterItemData data) {
        return (ScrollOfferItem) data;
    }

    @Override
    protected void render(ScrollOfferItem item) {
        // setImageResource takes a resource id, so offer.icon has to name a drawable resource
        // available to this view's context.
        iconView.setImageResource(item.offer.icon);
        titleView.setText(item.offer.title);
        textView.setText(item.offer.subtitle);
    }
}
