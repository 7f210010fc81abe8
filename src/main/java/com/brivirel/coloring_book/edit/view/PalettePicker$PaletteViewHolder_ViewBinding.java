/*
 * Fills a PaletteViewHolder's four view fields from its item view by id, and clears them on
 * unbind. The typed lookups also check the view's class, so title must be a TextView and editBtn
 * an ImageButton. Every lookup is a required one, so a layout missing any of these ids fails at
 * construction instead of leaving a null field.
 */
package com.brivirel.coloring_book.edit.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivirel.mandala.coloring.book.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

@SuppressWarnings("unchecked")
public class PalettePicker$PaletteViewHolder_ViewBinding implements Unbinder {

    private PalettePicker.PaletteViewHolder target;

    public PalettePicker$PaletteViewHolder_ViewBinding(PalettePicker.PaletteViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'",
                TextView.class);
        target.editBtn = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.btnEditPalette, "field 'editBtn'",
                ImageButton.class);
        target.premiumFlag = Utils.findRequiredView(source, com.brivirel.mandala.coloring.book.R.id.premium_flag, "field 'premiumFlag'");
        target.premiumFlagSpace = Utils.findRequiredView(source, com.brivirel.mandala.coloring.book.R.id.premiumFlagSpace, "field 'premiumFlagSpace'");
    }

    @Override
    public void unbind() {
        PalettePicker.PaletteViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing target before the fields makes any later unbind call hit the null check and
        // throw, so the holder's views are released once.
        this.target = null;

        target.title = null;
        target.editBtn = null;
        target.premiumFlag = null;
        target.premiumFlagSpace = null;
    }
}
