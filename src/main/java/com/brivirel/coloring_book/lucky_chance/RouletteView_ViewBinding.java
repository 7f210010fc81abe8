/*
 * Connects a RouletteView to its child views and its item-height dimension. The constructor looks
 * up each required child in source by id and casts it to its field's type, then reads the reel
 * item height in pixels. unbind clears the view fields and may run only once per binding.
 */
package com.brivirel.coloring_book.lucky_chance;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class RouletteView_ViewBinding implements Unbinder {
    private RouletteView target;

    public RouletteView_ViewBinding(RouletteView target, View source) {
        this.target = target;

        target.rouletteAnimation = Utils.findRequiredViewAsType(source, R.id.roulette_animation, "field 'rouletteAnimation'", ImageView.class);
        target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_gift, "field 'leftImage'", ImageView.class);
        target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_gift, "field 'rightImage'", ImageView.class);
        target.middleImage = Utils.findRequiredViewAsType(source, R.id.middle_gift, "field 'middleImage'", ImageView.class);
        target.leftScroll = Utils.findRequiredViewAsType(source, R.id.left_scroll, "field 'leftScroll'", LinearLayout.class);
        target.middleScroll = Utils.findRequiredViewAsType(source, R.id.middle_scroll, "field 'middleScroll'", LinearLayout.class);
        target.rightScroll = Utils.findRequiredViewAsType(source, R.id.right_scroll, "field 'rightScroll'", LinearLayout.class);

        Context context = source.getContext();
        Resources res = context.getResources();

        // Converted to whole pixels; startSpin uses it as the distance each reel image travels per
        // pass.
        target.rouletteIconHeight = res.getDimensionPixelSize(R.dimen.roulette_item_height);
    }

    @Override
    public void unbind() {
        RouletteView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are reset; rouletteIconHeight keeps its value.
        target.rouletteAnimation = null;
        target.leftImage = null;
        target.rightImage = null;
        target.middleImage = null;
        target.leftScroll = null;
        target.middleScroll = null;
        target.rightScroll = null;
    }
}
