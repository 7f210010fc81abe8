/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.network;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** An ad server answer; the stand-in never receives one. */
public class AdResponse {
    public String getCustomEventClassName() {
        return null;
    }

    public String getClickTrackingUrl() {
        return null;
    }

    public List<String> getImpressionTrackingUrls() {
        return Collections.emptyList();
    }

    public Map<String, String> getServerExtras() {
        return Collections.emptyMap();
    }

    public Integer getWidth() {
        return null;
    }

    public Integer getHeight() {
        return null;
    }
}
