/*
 * Generated-style binder for ShareUi. It looks up every view field and converts the dimension
 * resources to whole pixels. It also installs a focus listener on the root layout that forwards to
 * rootLayoutFocusChanged. unbind nulls the view fields and removes the listener. A second unbind
 * throws, because the target is cleared on the first call. The image id comes from the imported R
 * class, while every other id and dimension uses the app's fully qualified R.
 */
package com.brivirel.coloring_book.share;

import android.content.res.Resources;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.R;
import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;

public class ShareUi_ViewBinding implements Unbinder {
    private ShareUi target;

    /**
     * Kept so unbind can remove the focus listener it installed.
     */
    private View rootLayoutView;

    public ShareUi_ViewBinding(final ShareUi target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the field when the view is missing
        // or of the wrong type. A layout change can therefore break binding immediately rather
        // than later.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.hashtagTxt = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.hashtag_txt, "field 'hashtagTxt'", TextView.class);
        target.shareFAB = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.fabtoolbar_fab, "field 'shareFAB'", FloatingActionButton.class);
        target.shareToolbar = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.fabtoolbar, "field 'shareToolbar'", FABToolbarLayout.class);
        target.effectTabLayout = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.effect_tab_layout, "field 'effectTabLayout'", TabLayout.class);
        target.effectPager = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.effect_pager, "field 'effectPager'", ViewPager.class);
        target.deleteIcon = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.delete_icon, "field 'deleteIcon'", ImageView.class);
        target.btnInstagram = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.btn_instagramm, "field 'btnInstagram'", ImageButton.class);
        target.btnFacebook = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.btn_facebook, "field 'btnFacebook'", ImageButton.class);
        target.btnShareMore = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.btn_share_more, "field 'btnShareMore'", ImageButton.class);
        target.btnMessenger = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.btn_messenger, "field 'btnMessenger'", ImageButton.class);
        target.btnTwitter = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.btn_twitter, "field 'btnTwitter'", ImageButton.class);
        View view;
        // The description names the method, not a field, because this view is bound only to route
        // its focus events.
        view = Utils.findRequiredView(source, com.brivirel.mandala.coloring.book.R.id.rootLayout, "method 'rootLayoutFocusChanged'");
        rootLayoutView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.rootLayoutFocusChanged(hasFocus);
            }
        });
        // getDimensionPixelSize rounds each dimension to an integer pixel count for the current
        // display density. For example, 12 dp at density 2.0 gives 24.
        Resources res = source.getContext().getResources();
        target.bottomInset = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.share_watermark_bottom_inset_px);
        target.bottomInsetSmall = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.share_small_watermark_bottom_inset_px);
        target.imageTopInset = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.image_canvas_top_inset);
        target.imageBottomInset = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.share_image_bottom_inset);
        target.imageLeftInset = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.image_canvas_left_inset);
        target.imageRightInset = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.image_canvas_right_inset);
        target.deleteIconSize = res.getDimensionPixelSize(com.brivirel.mandala.coloring.book.R.dimen.delete_wm_icon_size);
    }

    @Override
    public void unbind() {
        ShareUi target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a repeated unbind hit the guard above.
        this.target = null;

        target.image = null;
        target.hashtagTxt = null;
        target.shareFAB = null;
        target.shareToolbar = null;
        target.effectTabLayout = null;
        target.effectPager = null;
        target.deleteIcon = null;
        target.btnInstagram = null;
        target.btnFacebook = null;
        target.btnShareMore = null;
        target.btnMessenger = null;
        target.btnTwitter = null;

        // Removing the listener stops later focus changes from reaching a fragment whose views are
        // now null.
        rootLayoutView.setOnFocusChangeListener(null);
        rootLayoutView = null;
    }
}
