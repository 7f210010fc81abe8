/*
 * Butter Knife binding for DailyPicBannerView2. The constructor finds four required child views by
 * id in source and assigns them to the banner's public fields; the lookup throws if an id is
 * missing or has the wrong type. unbind nulls those fields and the stored target, so a second call
 * throws IllegalStateException.
 */
package com.brivirel.coloring_book.view.daily_image;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public final class DailyPicBannerView2_ViewBinding implements Unbinder {
    private DailyPicBannerView2 target;

    @UiThread
    public DailyPicBannerView2_ViewBinding(DailyPicBannerView2 target, View source) {
        // The banner binds itself, so target and source are the same view here.
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.watchButton = Utils.findRequiredViewAsType(source, R.id.button_watch_video, "field 'watchButton'", ConstraintLayout.class);
        target.watchImageView = Utils.findRequiredViewAsType(source, R.id.image_view_watch_video, "field 'watchImageView'", ImageView.class);
        target.watchTextView = Utils.findRequiredViewAsType(source, R.id.text_view_watch_video, "field 'watchTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        DailyPicBannerView2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.watchButton = null;
        target.watchImageView = null;
        target.watchTextView = null;
    }
}
