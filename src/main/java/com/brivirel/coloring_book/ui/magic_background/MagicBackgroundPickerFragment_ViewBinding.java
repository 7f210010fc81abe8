/*
 * Wires the picker sheet's take-photo, delete and cancel text views to the fragment's click
 * handlers through debouncing listeners; no views are stored on the fragment. unbind removes the
 * listeners and may be called only once.
 */
package com.brivirel.coloring_book.ui.magic_background;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class MagicBackgroundPickerFragment_ViewBinding implements Unbinder {
    private MagicBackgroundPickerFragment target;

    private View viewTakePhoto;
    private View viewDelete;
    private View viewCancel;

    public MagicBackgroundPickerFragment_ViewBinding(final MagicBackgroundPickerFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the inflated layout.
        view = Utils.findRequiredView(source, R.id.text_view_take_photo, "method 'onTakePhotoClick'");
        viewTakePhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakePhotoClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.text_view_delete, "method 'onRemoveClick'");
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.text_view_cancel, "method 'onCancelClick'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        MagicBackgroundPickerFragment target = this.target;
        // A second unbind throws because target is already null. Removing the listeners drops the
        // views' references to the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewTakePhoto.setOnClickListener(null);
        viewTakePhoto = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
