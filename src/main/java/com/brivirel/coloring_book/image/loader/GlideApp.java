package com.brivirel.coloring_book.image.loader;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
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

    public static GlideRequestManager with(Fragment fragment) {
        return GlideHelper.getRequestManager(fragment);
    }

    public static GlideRequestManager with(View view) {
        return GlideHelper.getRequestManager(view);
    }
}
