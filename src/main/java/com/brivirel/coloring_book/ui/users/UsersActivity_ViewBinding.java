/*
 * Binds UsersActivity's toolbar field to the required toolbar view, throwing if the layout lacks
 * it, and clears the field on unbind; a second unbind throws.
 */
package com.brivirel.coloring_book.ui.users;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class UsersActivity_ViewBinding implements Unbinder {
    private UsersActivity target;

    public UsersActivity_ViewBinding(UsersActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        UsersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
