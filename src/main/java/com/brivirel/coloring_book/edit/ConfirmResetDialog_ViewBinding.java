/*
 * Binds ConfirmResetDialog's OK and cancel buttons by id from a source view as plain Views, and
 * nulls them on unbind, which throws if called a second time.
 */
package com.brivirel.coloring_book.edit;

import android.view.View;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class ConfirmResetDialog_ViewBinding<T extends ConfirmResetDialog> implements Unbinder
{
    protected T target;

    public ConfirmResetDialog_ViewBinding(final T target, final View source)
    {
        this.target = target;

        // There is no type check here: the fields are declared as View, so any view with the id is
        // accepted.
        target.okBtn = butterknife.internal.Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn'");
        target.cancelBtn = butterknife.internal.Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn'");
    }

    @Override
    public void unbind()
    {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.okBtn = null;
        target.cancelBtn = null;
        target = null;
    }
}
