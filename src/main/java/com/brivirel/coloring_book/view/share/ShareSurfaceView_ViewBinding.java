/*
 * Gives ShareSurfaceView its cornerRadius in pixels from the default corner radius dimension. No
 * views are bound, so unbind has nothing to release.
 */
package com.brivirel.coloring_book.view.share;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class ShareSurfaceView_ViewBinding implements Unbinder {
    @Deprecated
    public ShareSurfaceView_ViewBinding(ShareSurfaceView target, View source) {
        // The View form takes its context from the source view and hands off to the Context form.
        this(target, source.getContext());
    }

    public ShareSurfaceView_ViewBinding(ShareSurfaceView target, Context context) {
        target.cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.default_corner_radius);
    }

    @Override
    public void unbind() {
    }
}
