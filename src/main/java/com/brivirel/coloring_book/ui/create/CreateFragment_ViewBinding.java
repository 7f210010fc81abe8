/*
 * Binds CreateFragment's recyclerView field to the view with that id and clears it again on
 * unbind, chaining to the parent binding for the inherited fields.
 */
package com.brivirel.coloring_book.ui.create;

import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.brivirel.coloring_book.ui.main.MainTabFragment_ViewBinding;
import com.brivirel.mandala.coloring.book.R;

public class CreateFragment_ViewBinding extends MainTabFragment_ViewBinding {

    private CreateFragment target;

    @UiThread
    public CreateFragment_ViewBinding(CreateFragment target, View view) {
        super(target, view);

        this.target = target;

        // Throws if the layout lacks this view or if it is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CreateFragment target = this.target;
        // target is cleared first, so a second unbind call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        super.unbind();
    }

}
