/*
 * Finds the required image_view in the holder's layout and assigns it to the holder's imageView
 * field. unbind clears that field and throws IllegalStateException when called twice.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class AvatarViewHolder_ViewBinding implements Unbinder {
    private AvatarViewHolder target;

    public AvatarViewHolder_ViewBinding(AvatarViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A local copy lets the field be nulled before the holder is touched.
        AvatarViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
    }
}
