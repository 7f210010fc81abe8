/*
 * Connects the take-photo, gallery and cancel views of the import picker layout to its handlers,
 * and disconnects them in unbind. Each id is looked up in the source view and given a debounced
 * listener that calls the matching method on the target, and those methods do the permission
 * checks. unbind may run only once; a second call throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class AvatarImportPickerFragment_ViewBinding implements Unbinder {
    private AvatarImportPickerFragment target;

    private View takePhotoView;
    private View galleryView;
    private View cancelView;

    public AvatarImportPickerFragment_ViewBinding(final AvatarImportPickerFragment target, View source) {
        this.target = target;

        View view;
        // Throws when the layout lacks this id; the quoted text names the bound method in that
        // error.
        view = Utils.findRequiredView(source, R.id.text_view_take_photo, "method 'onClickTakePhoto'");
        takePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTakePhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_view_gallery, "method 'onClickOpenGallery'");
        galleryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOpenGallery();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_view_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled before the views, so a repeated call fails on this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // The listeners are removed because each one captures target; after this, a click does
        // nothing.
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
        galleryView.setOnClickListener(null);
        galleryView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
