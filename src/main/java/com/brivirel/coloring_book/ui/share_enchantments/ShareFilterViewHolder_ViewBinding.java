/*
 * Fills the four view fields of ShareFilterViewHolder by id from an item view and clears them on
 * unbind. Lookups fail with the field name when a view is missing or of the wrong type, and a
 * second unbind throws because target is already null.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ShareFilterViewHolder_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind.
     */
    private ShareFilterViewHolder target;

    @UiThread
    public ShareFilterViewHolder_ViewBinding(ShareFilterViewHolder target, View source) {
        this.target = target;
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'constraintLayout'", ConstraintLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.frameImageView = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frameImageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareFilterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so any repeated unbind trips the check above.
        this.target = null;

        target.constraintLayout = null;
        target.imageView = null;
        target.frameImageView = null;
        target.textView = null;
    }
}
