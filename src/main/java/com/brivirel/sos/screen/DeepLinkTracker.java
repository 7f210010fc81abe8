/*
 * Logs deep-link analytics events through BrivirelSdk for a paywall screen: close, impression,
 * click and purchase. Click and purchase also get a "Product Id" attribute. With a null deep link
 * every method does nothing, so callers need not check.
 */
package com.brivirel.sos.screen;

import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.android.BrivirelSdk;

import timber.log.Timber;

public class DeepLinkTracker {
    /**
     * May be null, since SosActivity passes whatever the intent extra held.
     */
    private AmDeepLink deepLink;

    public DeepLinkTracker(AmDeepLink deepLink){
        this.deepLink = deepLink;
    }

    private void logDeepLinkEvent(String event) {
        if (deepLink == null)
            return;

        BrivirelSdk.logEvent(deepLink.createEvent(event));
        Timber.tag("SOS").d("Deep link event is logged: %s", event);
    }

    public void trackClose(){
        logDeepLinkEvent("close");
    }

    public void trackImpression(){
        logDeepLinkEvent("impression");
    }

    /**
     *
     * @param productId
     *          unique identifier of the selected product
     */
    public void trackClick(String productId){
        logEventWithProduct("click", productId);
    }

    /**
     *
     * @param productId
     *          unique identifier of the purchased product
     */
    public void trackPurchase(String productId) {
        logEventWithProduct("purchase", productId);
    }

    private void logEventWithProduct(String event, String productId) {
        if(deepLink == null)
            return;

        // The product id is attached as given, null included.
        BrivirelSdk.logEvent(deepLink
                .createEvent(event)
                .attach("Product Id",productId));
        Timber.tag("SOS").d("Deep link event is logged: %s", event);
    }
}
