/*
 * Binds the call-to-action row from a TrialButtonItem: the constructor finds the subtitle text
 * view and the premium button once, and render sets the button's click action, its label and the
 * subtitle text.
 */
package com.brivirel.sos.variant.scroll.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.model.TrialButtonItem;

public class CtaHolder extends ItemViewHolder<TrialButtonItem> {
    private TextView ctaView;
    private TextView premiumButton;

    public CtaHolder(View view) {
        super(view);
        ctaView = (TextView) itemView.findViewById(SosViewIds.ctaText);
        premiumButton = (TextView) view.findViewById(SosViewIds.btnPremium);
    }

    @Override
    protected TrialButtonItem convert(AdapterItemData data) {
        return (TrialButtonItem) data;
    }

    @Override
    protected void render(TrialButtonItem item) {
        premiumButton.setOnClickListener(view -> item.action.run());
        premiumButton.setText(item.buttonText);
        ctaView.setText(item.subtitle);
        // TextUtils.isEmpty treats null and an empty string alike; both branches set visibility
        // because a recycled holder may still carry GONE from an earlier item.
        if (TextUtils.isEmpty(item.subtitle)) {
            ctaView.setVisibility(View.GONE);
        } else {
            ctaView.setVisibility(View.VISIBLE);
        }
    }
}
