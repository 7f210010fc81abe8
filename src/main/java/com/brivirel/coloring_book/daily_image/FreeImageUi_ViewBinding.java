/*
 * Fills FreeImageUi's button, badge layout, tablet flag and two button tints from the inflated
 * view and its resources, and clears the view references again on unbind.
 */
package com.brivirel.coloring_book.daily_image;

import android.content.Context;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.gallery_image.GalleryImageUi_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class FreeImageUi_ViewBinding extends GalleryImageUi_ViewBinding {

    private FreeImageUi target;

    public FreeImageUi_ViewBinding(FreeImageUi target, View view) {
        super(target, view);
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the base binding
        // runs first, so inherited fields are set before these.
        target.fab = Utils.findRequiredViewAsType(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.badge = Utils.findRequiredViewAsType(view, R.id.badge_layout, "field 'badge'", ViewGroup.class);
        Context context = view.getContext();
        target.isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        target.fabColorPlay = ContextCompat.getColor(context, R.color.color_accent);
        target.fabColorEdit = ContextCompat.getColor(context, android.R.color.white);
    }

    @Override
    public void unbind() {
        // A second unbind throws. Only the two view fields are nulled, because the flag and the
        // colours are primitives.
        FreeImageUi target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.fab = null;
        target.badge = null;

        super.unbind();
    }
}
