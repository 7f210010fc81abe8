package com.brivirel.coloring_book.image.loader;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * The app's Glide entry point, as Glide's annotation processor names it: the request managers of
 * GlideHelper.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static GlideRequestManager with(Context context) {
        return GlideHelper.getGlideRequestManager(context);
    }

    public static GlideRequestManager with(FragmentActivity activity) {
        return GlideHelper.getRequestManager(activity);
    }
}
