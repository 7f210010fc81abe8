/*
 * Binds ShareImageFragment's views from its inflated layout. Each of the five ids is looked up as
 * a required view, stored in the fragment's package-private fields, and the corner radius
 * dimension is read. The image and watermark views both route clicks to onWatermarkClick, and the
 * delete icon routes to onRemoveClick, each through a debouncing listener. unbind reverses this
 * once: it clears the fragment's fields and the click listeners, and a second call throws.
 */
package com.brivirel.coloring_book.ui.share_image;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ShareImageFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bindings are live; unbind clears it and uses null to reject a second call.
     */
    private ShareImageFragment target;

    /**
     * Kept so unbind can detach the click listeners after the fragment's own fields are cleared.
     */
    private View mediaView;
    private View watermarkView;
    private View deleteView;

    public ShareImageFragment_ViewBinding(ShareImageFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the layout lacks the id, so the layout
        // must contain every id bound here.
        view = Utils.findRequiredView(source, R.id.image_view_media, "field 'mediaImageView' and method 'onWatermarkClick'");
        target.mediaImageView = Utils.castView(view, R.id.image_view_media, "field 'mediaImageView'", ImageView.class);
        mediaView = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWatermarkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.image_view_watermark, "field 'watermarkImageView' and method 'onWatermarkClick'");
        target.watermarkImageView = Utils.castView(view, R.id.image_view_watermark, "field 'watermarkImageView'", ImageView.class);
        watermarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWatermarkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_icon, "field 'deleteWatermarkImageView' and method 'onRemoveClick'");
        target.deleteWatermarkImageView = Utils.castView(view, R.id.delete_icon, "field 'deleteWatermarkImageView'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveClick();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.progressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
        Context context = source.getContext();
        Resources resources = context.getResources();
        // getDimensionPixelSize converts the dimension to a whole pixel count, rounding; Glide
        // uses this value for the artwork's corner rounding.
        target.cornerRadius = resources.getDimensionPixelSize(R.dimen.default_corner_radius);
    }

    @Override
    public void unbind() {
        ShareImageFragment target = this.target;
        // A second unbind fails fast instead of nulling fields of a fragment that may have been
        // bound again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mediaImageView = null;
        target.watermarkImageView = null;
        target.deleteWatermarkImageView = null;
        target.progressBar = null;
        target.progressLayout = null;

        // Removing the listeners stops the views from holding references to the fragment through
        // the handlers.
        mediaView.setOnClickListener(null);
        mediaView = null;
        watermarkView.setOnClickListener(null);
        watermarkView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
