package com.brivirel.coloring_book.ads.banner;

import com.brivirel.coloring_book.utils.prefs.AppPreferences;

/**
 * The banner ads' manager, over the app's settings.
 */
public class BannerAdManager {

    private final AppPreferences settings;

    public BannerAdManager(AppPreferences settings) {
        this.settings = settings;
    }
}
