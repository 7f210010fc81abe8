/*
 * Connects a SoundsActivity to its inflated layout. The constructor fills the activity's toolbar,
 * root content view and sounds list fields from views under the source view, and unbind sets those
 * fields back to null. One binding object serves one bind and one unbind.
 */
package com.brivirel.coloring_book.ui.sound;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class SoundsActivity_ViewBinding implements Unbinder {
    private SoundsActivity target;

    @UiThread
    public SoundsActivity_ViewBinding(SoundsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rootContentView = Utils.c(source, R.id.root_layout, "field 'rootContentView'", CoordinatorLayout.class);
        target.soundsList = Utils.c(source, R.id.sounds_list, "field 'soundsList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SoundsActivity target = this.target;
        // A second unbind finds target already null and throws, so unbinding twice fails loudly
        // instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rootContentView = null;
        target.soundsList = null;
    }
}
