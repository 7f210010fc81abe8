/*
 * ButterKnife binder that fills ProfileFollowButton's icon and label fields from the inflated
 * views, and nulls them again on unbind.
 */
package com.brivirel.coloring_book.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ProfileFollowButton_ViewBinding implements Unbinder {

    private ProfileFollowButton target;

    public ProfileFollowButton_ViewBinding(ProfileFollowButton target, View source) {
        this.target = target;

        // Throws if no view has this id or it has another type; the quoted field name goes into
        // that error message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view_icon, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.text_view_text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileFollowButton target = this.target;
        // A second unbind fails loudly instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binder is cleared before the fields, so the target is no longer reachable from it.
        this.target = null;

        target.imageView = null;
        target.textView = null;
    }

}
