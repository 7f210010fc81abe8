/*
 * Binds SoundsActivity's toolbar, root layout and sounds list to views in its content view, and
 * clears them on unbind.
 */
package com.brivirel.coloring_book.sounds;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SoundsActivity_ViewBinding implements Unbinder {

    private SoundsActivity target;

    public SoundsActivity_ViewBinding(SoundsActivity target, View source) {
        this.target = target;

        // Each id must match the field's @BindView and exist in activity_sounds, or binding fails.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The root and list ids are written fully qualified, but they resolve to the same R class
        // imported above.
        target.rootContentView = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.root_layout, "field 'rootContentView'", CoordinatorLayout.class);
        target.soundsList = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.sounds_list, "field 'soundsList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SoundsActivity target = this.target;
        // The target reference is dropped before the fields are nulled, so calling unbind twice
        // throws rather than clearing the activity again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.rootContentView = null;
        target.soundsList = null;
    }
}
