package com.brivirel.sos.screen;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.android.event.commerce.CheckoutFailedEvent;
import com.brivirel.android.event.manual.PremiumOptionSelectedEvent;
import com.brivirel.android.event.manual.PremiumScreenShownEvent;

import java.util.Map;

import timber.log.Timber;

/**
 * This class provides methods for triggering of {@link PremiumOptionSelectedEvent},
 * {@link PremiumScreenShownEvent} and {@link CheckoutFailedEvent}
 */

public final class PremiumTracker {

    /**
     * Send {@link PremiumScreenShownEvent}
     */
    public static void trackPremiumScreenShown(String screenId, String screenSource) {
        // A null params map attaches nothing.
        trackPremiumScreenShown(screenId, screenSource, null);
    }

    /**
     * Send {@link PremiumScreenShownEvent}
     */
    public static void trackPremiumScreenShown(String screenId, String screenSource, Map<String, String> params) {
        // A null id or source drops the event and returns instead of throwing.
        if (screenId == null || screenSource == null) {
            Timber.tag("SOS").e("Can't track PremiumScreenShownEvent. ScreenId or source is null");
            return;
        }

        final PremiumScreenShownEvent event = new PremiumScreenShownEvent(screenId, screenSource);
        attachParams(event, params);
        BrivirelSdk.logEvent(event);

        Timber.tag("SOS").d("PremiumScreenShownEvent is logged");
    }

    /**
     * Send {@link PremiumOptionSelectedEvent} with empty user params.
     */
    public static void trackPremiumOptionSelected(String screenId, String screenSource, String subsId) {
        trackPremiumOptionSelected(screenId, screenSource, subsId, null);
    }

    /**
     * Send {@link PremiumOptionSelectedEvent} with user params.
     */
    public static void trackPremiumOptionSelected(String screenId, String screenSource,
                                                  String subsId, Map<String, String> params) {
        // subsId is required as well; any null drops the event.
        if (screenId == null || screenSource == null || subsId == null) {
            Timber.tag("SOS").e("Can't track PremiumOptionSelectedEvent. ScreenId or source or productId is null");
            return;
        }

        // The event takes the product id second and the source third, unlike this method's
        // parameter order.
        final PremiumOptionSelectedEvent event = new PremiumOptionSelectedEvent(screenId, subsId, screenSource);
        attachParams(event, params);
        BrivirelSdk.logEvent(event);

        Timber.tag("SOS").d("PremiumOptionSelectedEvent is logged");
    }

    /**
     * Send {@link CheckoutFailedEvent} with empty user params.
     */
    public static void trackCheckoutFailed(String screenId, String screenSource, String offerId, String code,
                                            String localizedDescription) {
        trackCheckoutFailed(screenId, screenSource, offerId, code, localizedDescription, null);
    }

    /**
     * Send {@link CheckoutFailedEvent}
     * @param screenId identifier of the paywall screen
     * @param screenSource source of user opening a paywall screen
     * @param offerId identifier of a product
     * @param code error code of a failed checkout request
     * @param localizedDescription localized message of a failed checkout request
     * @param params any user defined parameters
     */
    public static void trackCheckoutFailed(String screenId, String screenSource, String offerId, String code,
                                           String localizedDescription, Map<String, String> params) {
        // There is no null check here: every argument goes into the event as given.
        final CheckoutFailedEvent event = new CheckoutFailedEvent(screenId, screenSource, offerId,
                code, localizedDescription);
        attachParams(event, params);
        BrivirelSdk.logEvent(event);

        Timber.tag("SOS").d("CheckoutFailedEvent is logged");
    }

    /**
     * Copies each map entry onto the event as an attachment. A null map is skipped and an empty
     * map adds nothing.
     */
    private static void attachParams(AnalyticsEvent event, Map<String, String> params) {
        if (params == null)
            return;

        for (Map.Entry<String, String> entry: params.entrySet()) {
            event.attach(entry.getKey(), entry.getValue());
        }
    }
}
