/*
 * ButterKnife binder that fills ProfileHeaderButton's count and description fields from the
 * inflated views, and nulls them again on unbind.
 */
package com.brivirel.coloring_book.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ProfileHeaderButton_ViewBinding implements Unbinder {

    private ProfileHeaderButton target;

    public ProfileHeaderButton_ViewBinding(ProfileHeaderButton target, View source) {
        this.target = target;

        // Throws if no view has this id or it has another type; the quoted field name goes into
        // that error message.
        target.countTextView = Utils.findRequiredViewAsType(source, R.id.text_view_count, "field 'countTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'descriptionTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileHeaderButton target = this.target;
        // A second unbind fails loudly instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binder is cleared before the fields, so the target is no longer reachable from it.
        this.target = null;

        target.countTextView = null;
        target.descriptionTextView = null;
    }

}
