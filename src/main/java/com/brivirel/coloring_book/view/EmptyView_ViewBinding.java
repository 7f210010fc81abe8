/*
 * Connects EmptyView's four child fields to views found by id in the given root, and clears them
 * again on unbind. Each lookup is required and cast to the field's type.
 */
package com.brivirel.coloring_book.view;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class EmptyView_ViewBinding implements Unbinder {
    private EmptyView target;

    public EmptyView_ViewBinding(EmptyView target, View source) {
        this.target = target;
        target.noImageView = Utils.findRequiredViewAsType(source, R.id.image_view_no_image, "field 'noImageView'", AppCompatImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'titleTextView'", AppCompatTextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_welcome, "field 'descriptionTextView'", AppCompatTextView.class);
        target.startButton = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'startButton'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        EmptyView target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is dropped before its fields are nulled. After unbind, EmptyView's setters must
        // not be called, because the fields they use are null.
        this.target = null;
        target.noImageView = null;
        target.titleTextView = null;
        target.descriptionTextView = null;
        target.startButton = null;
    }
}
