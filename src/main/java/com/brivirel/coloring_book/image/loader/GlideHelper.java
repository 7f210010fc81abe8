/*
 * Static entry points into Glide that return the app's GlideRequestManager for a context,
 * activity, fragment or view, or the Glide singleton itself.
 */
package com.brivirel.coloring_book.image.loader;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public final class GlideHelper {

    public static com.bumptech.glide.Glide getGlide(@NonNull Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    /**
     * Each cast here works only if Glide is set up to create GlideRequestManager instances;
     * otherwise it throws ClassCastException at the call site.
     */
    public static GlideRequestManager getGlideRequestManager(Context context) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(context);
    }

    public static GlideRequestManager getRequestManager(androidx.fragment.app.FragmentActivity activity) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(activity);
    }

    public static GlideRequestManager getRequestManager(Fragment fragment) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(fragment);
    }

    public static GlideRequestManager getRequestManager(View view) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(view);
    }
}
