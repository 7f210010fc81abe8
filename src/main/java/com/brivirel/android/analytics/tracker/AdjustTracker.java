/*
 * Sends events to Adjust, using the config's analytics key as the event token, and does nothing
 * when that key is null or empty. Each event becomes one Adjust event whose callback parameters
 * carry the name with spaces turned into underscores and, when data exists, the data as a JSON
 * string. User properties are ignored.
 */
package com.brivirel.android.analytics.tracker;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.brivirel.android.SdkConfig;
import com.brivirel.android.analytics.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

class AdjustTracker implements AnalyticsSink {

    private SdkConfig config;
    private boolean enabled;

    AdjustTracker(SdkConfig config) {
        this.config = config;
        // Computed once, so changing the key on the config afterwards does not change whether
        // tracking is enabled.
        this.enabled = !TextUtils.isEmpty(config.getAnalyticsKey());
    }

    @Override
    public void track(AnalyticsEvent event) {
        if (!enabled)
            return;

        AdjustEvent adjustEvent = new AdjustEvent(config.getAnalyticsKey());
        adjustEvent.addCallbackParameter("eventname", replaceSpaces(event.getName()));

        String eventParams = toJson(event.getData());

        if (eventParams != null) {
            adjustEvent.addCallbackParameter("eventparams", eventParams);
        }

        Adjust.trackEvent(adjustEvent);
    }

    private String replaceSpaces(String name) {
        if (name == null) return null;
        return name.replace(" ", "_");
    }

    private String toJson(Bundle data) {
        if (data.size() == 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (String key : data.keySet()) {
                // Non-string values read as null, and JSONObject.put with null removes the key, so
                // such entries are left out.
                json.put(key, data.getString(key));
            }
        } catch (JSONException ex) {
            timber.log.Timber.e(ex);
        }
        return json.toString();
    }

    @Override
    public void setProperty(String name, String value) {

    }
}
