package com.brivirel.coloring_book.premium.analytics.events;

import com.brivirel.sos.screen.PremiumTracker;

/**
 * The paywalls' premium events, in the order the purchase screens pass them (screen, product,
 * source), handed on to the SDK's {@link PremiumTracker}.
 */
public final class PremiumEvents {

    private PremiumEvents() {
    }

    public static void trackPremiumScreenShown(String screenId, String source) {
        PremiumTracker.trackPremiumScreenShown(screenId, source);
    }

    public static void trackPremiumOptionSelected(String screenId, String productId, String source) {
        PremiumTracker.trackPremiumOptionSelected(screenId, source, productId);
    }
}
