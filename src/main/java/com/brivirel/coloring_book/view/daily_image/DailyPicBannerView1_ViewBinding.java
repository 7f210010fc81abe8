/*
 * ButterKnife binding that assigns DailyPicBannerView1's five view fields from a source view by id
 * and nulls them again on unbind.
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

public final class DailyPicBannerView1_ViewBinding implements Unbinder {

    private DailyPicBannerView1 target;

    @UiThread
    public DailyPicBannerView1_ViewBinding(DailyPicBannerView1 target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, when an id is absent or its view has a
        // different type.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_view_1, "field 'textView1'", TextView.class);
        target.watchButton = Utils.findRequiredViewAsType(source, R.id.button_watch_video, "field 'watchButton'", ConstraintLayout.class);
        target.watchImageView = Utils.findRequiredViewAsType(source, R.id.image_view_watch_video, "field 'watchImageView'", ImageView.class);
        target.watchTextView = Utils.findRequiredViewAsType(source, R.id.text_view_watch_video, "field 'watchTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        DailyPicBannerView1 target = this.target;
        // unbind works only once; a second call finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the binding counts as used even while the view
        // fields are being nulled.
        this.target = null;
        target.imageView = null;
        target.textView1 = null;
        target.watchButton = null;
        target.watchImageView = null;
        target.watchTextView = null;
    }
}
