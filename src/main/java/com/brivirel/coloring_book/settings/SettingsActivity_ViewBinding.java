/*
 * Binds the toolbar and root layout from the inflated view into SettingsActivity's fields, and
 * throws if either view is missing or has the wrong type. unbind clears those fields and the
 * stored target.
 */
package com.brivirel.coloring_book.settings;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target, View view) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rootContentView = Utils.findRequiredViewAsType(view, R.id.root_layout,
                "field 'rootContentView'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A null target means unbind has already run, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rootContentView = null;
    }
}
