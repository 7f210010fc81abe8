/*
 * Binds a header row whose inner content is a layout inflated at bind time, with a close button
 * placed according to the item's anchor. render positions or hides the button and sets its click
 * to the item's close listener. It then replaces the container's children only when the layout id
 * held in item.position differs from the one it last inflated.
 */
package com.brivirel.sos.variant.scroll.holder;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.model.AnchoredItem;

public class HeaderContainerHolder extends ItemViewHolder<AnchoredItem> {
    private ViewGroup contentContainer;
    private View closeButton;
    /**
     * Starts at 0, so an item whose position is 0 matches it and nothing is inflated.
     */
    private int currentLayoutId;

    public HeaderContainerHolder(View itemView) {
        super(itemView);
        contentContainer = (ViewGroup) itemView.findViewById(SosViewIds.contentContainer);
        closeButton = itemView.findViewById(SosViewIds.btnClose);
    }

    @Override
    protected AnchoredItem convert(AdapterItemData data) {
        return (AnchoredItem) data;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void render(AnchoredItem item) {
        // TOP_LEFT and TOP_RIGHT show the button and every other anchor hides it, so a recycled
        // holder never keeps the previous row's visibility.
        switch (item.anchor) {
            case TOP_LEFT:
                applyCloseGravity(Gravity.LEFT);
                break;

            case TOP_RIGHT:
                applyCloseGravity(Gravity.RIGHT);
                break;

            case BOTTOM_CENTER :
                closeButton.setVisibility(View.GONE);
                break;

            default:
                closeButton.setVisibility(View.GONE);

        }
        // Set before the early return so that even a reused layout calls the current item's
        // listener.
        closeButton.setOnClickListener(v -> item.closeListener.onCloseClicked());
        if (currentLayoutId == item.position) {
            return;
        }

        // replace layout if it differs from {@link currentLayoutId}.
        contentContainer.removeAllViews();
        currentLayoutId = item.position;
        LayoutInflater.from(itemView.getContext()).inflate(currentLayoutId, contentContainer);
    }

    private void applyCloseGravity(int gravity) {
        closeButton.setVisibility(View.VISIBLE);
        // The cast requires the button's parent to be a FrameLayout. requestLayout is needed
        // because changing gravity on the existing params object does not lay the view out again
        // by itself.
        ViewGroup.LayoutParams params = closeButton.getLayoutParams();
        ((FrameLayout.LayoutParams)params).gravity = gravity;

        closeButton.requestLayout();
    }
}
