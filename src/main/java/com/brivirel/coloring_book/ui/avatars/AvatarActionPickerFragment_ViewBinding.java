/*
 * Connects the three clickable views of the action picker layout to its handlers, and disconnects
 * them in unbind. The constructor looks up each id in the source view, keeps that view, and
 * installs a debounced click listener that calls set-avatar, recolor or cancel on the target.
 * unbind may run only once; a second call throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class AvatarActionPickerFragment_ViewBinding implements Unbinder {
    private AvatarActionPickerFragment target;

    private View setAvatarView;
    private View recolorView;
    private View cancelView;

    public AvatarActionPickerFragment_ViewBinding(final AvatarActionPickerFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks this id; the quoted text names the handler
        // in that error.
        view = Utils.findRequiredView(source, R.id.text_view_set_avatar, "method 'onSetAvatarClick'");
        setAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetAvatarClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_view_recolor, "method 'onRecolorClick'");
        recolorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRecolorClick();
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
        // target is nulled first, so a repeated unbind fails on this check instead of touching
        // views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views no
        // longer reach the fragment.
        setAvatarView.setOnClickListener(null);
        setAvatarView = null;
        recolorView.setOnClickListener(null);
        recolorView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
