/*
 * Binds BaseImportEditFragment's surface container and filter hint by id from the given root view
 * and clears both fields on unbind. unbind may run only once; a second call throws.
 */
package com.brivirel.coloring_book.photoimport;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class BaseImportEditFragment_ViewBinding implements Unbinder {
    private BaseImportEditFragment target;

    public BaseImportEditFragment_ViewBinding(BaseImportEditFragment target, View source) {
        this.target = target;

        // Both views are required; binding fails if either id is missing or has another type.
        target.surfaceContainer = Utils.findRequiredViewAsType(source, R.id.surfaceContainer, "field 'surfaceContainer'", FrameLayout.class);
        target.filterHint = Utils.findRequiredViewAsType(source, R.id.filter_hint, "field 'filterHint'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseImportEditFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.surfaceContainer = null;
        target.filterHint = null;
    }
}
