/*
 * Binds an AddPaletteViewHolder's icon field to the view with id videoIcon in its item view, and
 * clears that field on unbind. A second unbind call throws IllegalStateException.
 */
package com.brivirel.coloring_book.edit.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

@SuppressWarnings("unchecked")
public class PalettePicker$AddPaletteViewHolder_ViewBinding implements Unbinder {

    private PalettePicker.AddPaletteViewHolder target;

    public PalettePicker$AddPaletteViewHolder_ViewBinding(PalettePicker.AddPaletteViewHolder target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredView(source, R.id.videoIcon, "field 'icon'");
    }

    @Override
    public void unbind() {
        PalettePicker.AddPaletteViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.icon = null;
    }
}
