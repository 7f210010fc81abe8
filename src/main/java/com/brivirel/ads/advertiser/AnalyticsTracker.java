/*
 * Reports ad impressions, clicks and revenue to Adjust through a lazily created singleton. Each
 * track method resolves the network from the adapter class name via AdNetwork, drops repeated
 * reports, and sends an event under the impression or click token. The constructor also registers
 * a MoPub impression listener that forwards revenue data. setTokens must be called before any
 * event fires, because every event reads its token from the shared AdTokens.
 */
package com.brivirel.ads.advertiser;

import androidx.annotation.Keep;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.mopub.network.ImpressionsEmitter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsTracker {

    private static volatile AnalyticsTracker instance;
    private AdTokens tokens;

    private AnalyticsTracker() {
        // The listener is registered once, when the single instance is built, so the first
        // getInstance or setTokens call starts revenue forwarding. Each impression is sent both as
        // ad revenue and as a revenue-token event carrying the raw JSON.
        ImpressionsEmitter.addListener((adUnitId, impressionData) -> {
            if (impressionData != null) {
                JSONObject impressionRawData = impressionData.getJsonRepresentation();
                //sending impression data to adjust
                Adjust.trackAdRevenue("mopub", impressionRawData);

                AdjustEvent event = new AdjustEvent(tokens.getRevenueToken());
                event.addCallbackParameter("ad_revenue_payload", impressionRawData.toString());
                Adjust.trackEvent(event);
            }
        });
    }

    public static AnalyticsTracker getInstance() {
        AnalyticsTracker result = instance;
        if (result == null) {
            // Double-checked locking on the volatile field means only one instance, and so only
            // one impression listener, is ever created.
            synchronized (AnalyticsTracker.class) {
                result = instance;
                if (result == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    private void trackImpressionEvent(AdType adType, AdNetwork adNetwork) {
        if (adNetwork == null) {
            adNetwork = AdNetwork.MOPUB;
        }
        AdjustEvent event = new AdjustEvent(tokens.getImpressionToken());
        event.addCallbackParameter("adNetwork", adNetwork.getValue());
        event.addCallbackParameter("adType", adType.getValue());
        Adjust.trackEvent(event);
    }

    private String lastBannerClickId;
    private List<String> bannerImpressions;
    private String lastInterClickId;
    private List<String> interstitialImpressions;
    private String lastNativeClickId;
    /**
     * Insertion-ordered map capped at ten entries, of which only the keys are used. Putting the
     * eleventh distinct native id evicts the first one, which would be counted again if it
     * reappeared.
     */
    private HashMap<String, String> seenNativeIds = new LinkedHashMap<String, String>() {
        //let's remember the 10 latest ids
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 10;
        }
    };

    @Keep
    public boolean trackBannerClick(String className, String clickId) {
        // Only the immediately previous click id is remembered, so clicks A, A, B, A report three
        // events. A null click id is stored but never suppresses the next click.
        if (lastBannerClickId != null && lastBannerClickId.equals(clickId)) {
            return false;
        }
        lastBannerClickId = clickId;
        AdNetwork network = AdNetwork.getByBannerClassName(className);
        trackClickEvent(AdType.BANNER, network);
        return true;
    }

    @Keep
    public void trackBannerImp(String className, List<String> imp) {
        // The new list is stored even when it is null or empty. An event goes out only for a
        // non-empty list that differs, by List.equals, from the previous one.
        if (bannerImpressions != null && bannerImpressions.equals(imp)) {
            return;
        }
        bannerImpressions = imp;
        AdNetwork network = AdNetwork.getByBannerClassName(className);
        if (bannerImpressions != null && !bannerImpressions.isEmpty()) {
            trackImpressionEvent(AdType.BANNER, network);
        }
    }

    @Keep
    public boolean trackInterClick(String className, String clickId) {
        if (lastInterClickId != null && lastInterClickId.equals(clickId)) {
            return false;
        }
        lastInterClickId = clickId;
        AdNetwork network = AdNetwork.getByInterClassName(className);
        trackClickEvent(AdType.INTERSTITIAL, network);
        return true;
    }

    @Keep
    public void trackInterImp(String className, List<String> imp) {
        if (interstitialImpressions != null && interstitialImpressions.equals(imp)) {
            return;
        }
        interstitialImpressions = imp;
        AdNetwork network = AdNetwork.getByInterClassName(className);
        if (interstitialImpressions != null && !interstitialImpressions.isEmpty()) {
            trackImpressionEvent(AdType.INTERSTITIAL, network);
        }
    }

    @Keep
    public boolean trackNativeClick(String className, String clickId) {
        if (lastNativeClickId != null && lastNativeClickId.equals(clickId)) {
            return false;
        }
        lastNativeClickId = clickId;
        AdNetwork network = AdNetwork.getByNativeClassName(className);
        trackClickEvent(AdType.NATIVE, network);
        return true;
    }

    @Keep
    public void trackNativeImp(String className, String impressionId) {
        // Checked against the shared ten-entry map; a null id works as an ordinary key because
        // LinkedHashMap allows it.
        if (seenNativeIds.containsKey(impressionId)) {
            return;
        }
        seenNativeIds.put(impressionId, null);

        AdNetwork network = AdNetwork.getByNativeClassName(className);
        trackImpressionEvent(AdType.NATIVE, network);
    }

    @Keep
    public void trackRewardedClick(String className) {
        // Rewarded clicks and impressions have no duplicate check, so every call sends an event.
        AdNetwork network = AdNetwork.getByRewardedClassName(className);
        trackClickEvent(AdType.REWARDED, network);
    }

    @Keep
    public void trackRewardedImp(String className) {
        AdNetwork network = AdNetwork.getByRewardedClassName(className);
        trackImpressionEvent(AdType.REWARDED, network);
    }

    public static void setTokens(AdTokens tokens) {
        // Replaces the tokens used by all later events, including the revenue events sent from the
        // impression listener.
        AnalyticsTracker.getInstance().tokens = tokens;
    }

    private void trackClickEvent(AdType adType, AdNetwork adNetwork) {
        if (adNetwork == null) {
            adNetwork = AdNetwork.MOPUB;
        }
        AdjustEvent event = new AdjustEvent(tokens.getClickToken());
        event.addCallbackParameter("adNetwork", adNetwork.getValue());
        event.addCallbackParameter("adType", adType.getValue());
        Adjust.trackEvent(event);
    }

}
