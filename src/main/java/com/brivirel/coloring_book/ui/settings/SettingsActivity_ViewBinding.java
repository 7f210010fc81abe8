/*
 * Assigns the activity's toolbar field from the inflated view when constructed and clears it on
 * unbind. Unbinding twice throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks R.id.toolbar or if that view is not a Toolbar; the string
        // names the field in the error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind fail instead of silently repeating.
        this.target = null;

        target.toolbar = null;
    }
}
