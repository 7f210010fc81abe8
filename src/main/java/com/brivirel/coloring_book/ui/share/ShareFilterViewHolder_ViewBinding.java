/*
 * Finds and casts the filter row's image and text views in the constructor and nulls them in
 * unbind. The target is cleared first, so a second unbind throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ShareFilterViewHolder_ViewBinding implements Unbinder {

    private ShareFilterViewHolder target;

    public ShareFilterViewHolder_ViewBinding(ShareFilterViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareFilterViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageView = null;
        target.textView = null;
    }
}
