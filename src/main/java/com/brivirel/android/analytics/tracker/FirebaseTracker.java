/*
 * Mirrors events and user properties into Firebase Analytics, replacing spaces in names, keys and
 * property values through SpaceReplacer. At construction it sets three prediction properties from
 * remote config twice: once from the values already available, and again after a fetch completes
 * and the values are activated. It then sets the instance ID as a property. Events without data
 * are logged with a null bundle; otherwise each data entry is copied as a string.
 */
package com.brivirel.android.analytics.tracker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivirel.android.attribution.format.SpaceReplacer;
import com.brivirel.android.analytics.AnalyticsEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.gms.tasks.OnCompleteListener;

class FirebaseTracker implements AnalyticsSink {

    private static final String[] PREDICTION_KEYS = new String[]{
            "Prediction_Churn",
            "Prediction_Spend",
            "Prediction_Custom"
    };

    private final FirebaseAnalytics analytics;
    private final FirebaseRemoteConfig remoteConfig;

    FirebaseTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        syncPredictions();

        // The listener runs on completion whether the fetch succeeded or failed, so activation and
        // the second sync happen either way.
        remoteConfig.fetch().addOnCompleteListener((OnCompleteListener<Void>) task -> {
            remoteConfig.activate();
            syncPredictions();
        });

        setProperty("Firebase_InstanceID", FirebaseInstanceId.getInstance().getId());
    }

    private void syncPredictions() {
        for (String key : PREDICTION_KEYS) {
            String value = remoteConfig.getString(key);
            // An empty or missing remote value becomes Not_Predicted, so each prediction property
            // is always set.
            if (TextUtils.isEmpty(value))
                value = "Not_Predicted";
            setProperty(key, value);
        }
    }

    @Override
    public void setProperty(String name, String value) {
        analytics.setUserProperty(SpaceReplacer.replaceSpaces(name), SpaceReplacer.replaceSpaces(value));
    }

    @Override
    public void track(AnalyticsEvent event) {
        if (!event.hasData()) {
            analytics.logEvent(SpaceReplacer.replaceSpaces(event.getName()), (Bundle) null);
        } else {
            Bundle parameters = new Bundle();
            for (String key : event.getData().keySet()) {
                parameters.putString(SpaceReplacer.replaceSpaces(key), event.getData().getString(key));
            }
            analytics.logEvent(SpaceReplacer.replaceSpaces(event.getName()), parameters);
        }
    }
}
