/*
 * Looks up the Space view with id space inside a SpaceViewHolder's item view and stores it in the
 * holder. On unbind it drops that reference again. Calling unbind a second time throws
 * IllegalStateException because target is already null.
 */
package com.brivirel.coloring_book.edit.view;

import android.view.View;

import androidx.legacy.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

@SuppressWarnings("unchecked")
public class PalettePicker$SpaceViewHolder_ViewBinding implements Unbinder {

    private PalettePicker.SpaceViewHolder target;

    public PalettePicker$SpaceViewHolder_ViewBinding(PalettePicker.SpaceViewHolder target, View source) {
        this.target = target;

        target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'",
                Space.class);
    }

    @Override
    public void unbind() {
        PalettePicker.SpaceViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.space = null;
    }
}
