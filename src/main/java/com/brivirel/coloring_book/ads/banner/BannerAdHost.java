package com.brivirel.coloring_book.ads.banner;

import android.view.ViewGroup;

import com.mopub.mobileads.OptimizedBannerView;

/**
 * A screen that shows a banner (Host), and one that hears when an overlay on it is shown or
 * hidden (Listener).
 */
public interface BannerAdHost {

    interface Host {
        OptimizedBannerView getBanner();

        boolean isBannerEnabled();

        ViewGroup getBannerContainer();

        boolean showUseElevation();
    }

    interface Listener {
        void onScreenShown(String screen);

        void onScreenHidden(String screen);
    }
}
