/*
 * Wires RemoveWatermarkDialogActivity to its layout. The constructor looks up each required view
 * by id, stores it in the activity's fields, and attaches click listeners that call the activity's
 * watch, premium and close handlers. The three clickable views are kept here so that unbind can
 * detach their listeners after clearing the target's fields. Calling unbind a second time throws.
 */
package com.brivirel.coloring_book.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class RemoveWatermarkDialogActivity_ViewBinding implements Unbinder {
    private RemoveWatermarkDialogActivity target;

    private View watchVideoView;
    private View getPremiumView;
    private View closeView;

    public RemoveWatermarkDialogActivity_ViewBinding(final RemoveWatermarkDialogActivity target, View view) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(view, R.id.premium_title, "field 'title'", TextView.class);
        target.image = Utils.findRequiredViewAsType(view, R.id.premium_image_view, "field 'image'", ImageView.class);

        target.watchBtnText = Utils.findRequiredViewAsType(view, R.id.wm_watch_btn_text_text, "field 'watchBtnText'", TextView.class);
        target.getBtnText = Utils.findRequiredViewAsType(view, R.id.wm_get_btn_text_text, "field 'getBtnText'", TextView.class);

        target.watchBtnTitle = Utils.findRequiredViewAsType(view, R.id.wm_watch_btn_text_title, "field 'watchBtnTitle'", TextView.class);
        target.watchBtnIcon = Utils.findRequiredViewAsType(view, R.id.wm_watch_btn_icon, "field 'watchBtnIcon'", ImageView.class);

        // The watch video view is both a field and a click target, so it is found once and then
        // cast and stored separately. A missing view or a view of the wrong type throws with the
        // given description.
        View view2 = Utils.findRequiredView(view, R.id.wm_watch_video, "field 'watchButton' and method 'onWatchVideoClicked'");
        target.watchButton = Utils.castView(view2, R.id.wm_watch_video, "field 'watchButton'", RelativeLayout.class);
        watchVideoView = view2;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has
        // finished being handled.
        watchVideoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWatchVideoClicked();
            }
        });

        // The premium and close buttons are only click targets, so the activity holds no field for
        // them.
        getPremiumView = Utils.findRequiredView(view, R.id.wm_get_premium, "method 'onGetPremiumClicked'");
        getPremiumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetPremiumClicked();
            }
        });

        closeView = Utils.findRequiredView(view, R.id.close_btn, "method 'onCloseClicked'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RemoveWatermarkDialogActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.image = null;

        target.watchBtnText = null;
        target.getBtnText = null;

        target.watchBtnTitle = null;
        target.watchBtnIcon = null;

        target.watchButton = null;

        // Detaching the listeners keeps later clicks from reaching the unbound activity.
        watchVideoView.setOnClickListener(null);
        watchVideoView = null;

        getPremiumView.setOnClickListener(null);
        getPremiumView = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
