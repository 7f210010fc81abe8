package com.brivirel.am3.util;

import android.app.Application;

import com.brivirel.am3.internal.AppHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public final class SpotUtils {

    private SpotUtils() {
    }

    public static Application getApplication() {
        return AppHolder.getApplication();
    }

    /**
     * Downloads the config's images into Glide's cache; runs on a worker thread and skips an
     * image that fails.
     */
    public static void ensureCached(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            try {
                Glide.with(getApplication()).downloadOnly().load(new ImageKey(url)).submit().get();
            } catch (Exception ignored) {
            }
        }
    }
}
