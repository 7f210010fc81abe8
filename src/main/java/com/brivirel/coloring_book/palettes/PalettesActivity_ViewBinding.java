/*
 * Looks up PalettesActivity's views by id from the given root, stores them in the activity's
 * fields, and reads two boolean resources for tablet and landscape layout. unbind clears the view
 * fields once; a second call throws.
 */
package com.brivirel.coloring_book.palettes;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.color_picker.v2.CircularColorPicker;
import com.brivirel.mandala.coloring.book.R;

public class PalettesActivity_ViewBinding implements Unbinder {
    private PalettesActivity target;

    public PalettesActivity_ViewBinding(PalettesActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if an id is missing or has another view type,
        // naming the quoted field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.paletteTransition = Utils.findRequiredViewAsType(source, R.id.palette_transition, "field 'paletteTransition'", CircularColorPicker.class);
        target.paletteTransitionSmall = Utils.findRequiredViewAsType(source, R.id.palette_transition_small, "field 'paletteTransitionSmall'", CircularColorPicker.class);
        target.rootContentView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootContentView'", ViewGroup.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The resource flags are read once here, so they reflect the configuration at bind time.
        target.isTablet = source.getContext().getResources().getBoolean(R.bool.is_tablet);
        target.isLandscape = source.getContext().getResources().getBoolean(R.bool.is_landscape);
    }

    @Override
    public void unbind() {
        PalettesActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind hit the exception above. The two boolean
        // flags are left as they are.
        this.target = null;

        target.recyclerView = null;
        target.paletteTransition = null;
        target.paletteTransitionSmall = null;
        target.rootContentView = null;
        target.toolbar = null;
    }
}
