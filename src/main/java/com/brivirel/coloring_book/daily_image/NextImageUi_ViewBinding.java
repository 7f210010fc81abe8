/*
 * Fills NextImageUi's button, both badge text lines, badge layout, image layout, tablet flag and
 * white button tint from the inflated view and its resources, and nulls the view references on
 * unbind.
 */
package com.brivirel.coloring_book.daily_image;

import android.content.Context;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.gallery_image.GalleryImageUi_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class NextImageUi_ViewBinding extends GalleryImageUi_ViewBinding {

    private NextImageUi target;

    public NextImageUi_ViewBinding(NextImageUi target, View view) {
        super(target, view);
        this.target = target;

        // Each required lookup throws, naming the quoted field, if its id is absent or the view
        // has another type. imageLayout is fetched as a plain View, so no type check applies to
        // it.
        target.fab = Utils.findRequiredViewAsType(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.badgeLine1 = Utils.findRequiredViewAsType(view, R.id.badge_line_1_txt, "field 'badgeLine1'", TextView.class);
        target.badgeLine2 = Utils.findRequiredViewAsType(view, R.id.badge_line_2_txt, "field 'badgeLine2'", TextView.class);
        target.badge = Utils.findRequiredViewAsType(view, R.id.badge_layout, "field 'badge'", ViewGroup.class);
        target.imageLayout = Utils.findRequiredView(view, R.id.image_layout, "field 'imageLayout'");

        Context context = view.getContext();
        target.isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        target.fabColor = ContextCompat.getColor(context, android.R.color.white);
    }

    @Override
    public void unbind() {
        // Calling unbind twice throws. Clearing the target first marks the binding as used; then
        // the five view fields are nulled, and the base binding unbinds last.
        NextImageUi target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.fab = null;
        target.badgeLine1 = null;
        target.badgeLine2 = null;
        target.badge = null;
        target.imageLayout = null;

        super.unbind();
    }
}
