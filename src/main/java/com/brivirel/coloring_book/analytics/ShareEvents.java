package com.brivirel.coloring_book.analytics;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * The share screen's analytics events: the vignette and filter used, and the shared picture.
 */
public final class ShareEvents {

    private ShareEvents() {
    }

    public static void trackVignette(String vignette, String filter) {
        Analytics.INSTANCE.track(new AnalyticsEvent("Share Effects").attach("Vignette", vignette).attach("Filter", filter));
    }

    public static void trackShare(String imageId, String filter, String vignette) {
        Analytics.INSTANCE.track(new AnalyticsEvent("Picture Shared").attach("Picture", imageId)
                .attach("Filter", filter).attach("Vignette", vignette));
    }
}
