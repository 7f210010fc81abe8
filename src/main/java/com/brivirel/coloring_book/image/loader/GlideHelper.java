package com.brivirel.coloring_book.image.loader;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Static entry points for Glide. Each cast throws ClassCastException if the returned manager is
 * not a GlideRequestManager.
 */
public final class GlideHelper {

    public static e.f.a.e_2 getGlide(@NonNull Context context) {
        return e.f.a.e_2.b(context);
    }

    public static GlideRequestManager getGlideRequestManager(Context context) {
        return (GlideRequestManager) e.f.a.e_2.e(context);
    }

    public static GlideRequestManager getRequestManager(androidx.fragment.app.c_2 activity) {
        return (GlideRequestManager) e.f.a.e_2.a(activity);
    }

    public static GlideRequestManager getRequestManager(Fragment fragment) {
        return (GlideRequestManager) e.f.a.e_2.a(fragment);
    }

    public static GlideRequestManager getRequestManager(View view) {
        return (GlideRequestManager) e.f.a.e_2.a(view);
    }
}
