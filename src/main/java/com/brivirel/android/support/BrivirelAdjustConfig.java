/*
 * Builds an Adjust configuration with fixed defaults: events are not buffered, sending in the
 * background is on, and verbose logging is turned on only for the sandbox environment. A non-empty
 * ldtrackid is added as an Adjust session callback parameter. Session success and session failure
 * both store the current Adjust adid. Attribution changes go through one delegate made in the
 * constructor; callers add listeners with attachOnAttributionChangedListener.
 */
package com.brivirel.android.support;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import e.a.a_2;

public class BrivirelAdjustConfig extends AdjustConfig {

    @NonNull
    private final AttributionListenerDelegate attributionListener;

    public BrivirelAdjustConfig(@NonNull Context context, @NonNull String appToken, @NonNull String environment, @Nullable String ldTrackId) {
        super(context, appToken, environment);

        setEventBufferingEnabled(false);
        setSendInBackground(true);

        setOnSessionTrackingSucceededListener(BrivirelAdjustConfig::handleSessionSuccess);
        setOnSessionTrackingFailedListener(BrivirelAdjustConfig::handleSessionFailure);

        if (ENVIRONMENT_SANDBOX.equals(environment)) {
            setLogLevel(LogLevel.VERBOSE);
        }

        if (!TextUtils.isEmpty(ldTrackId)) {
            Adjust.addSessionCallbackParameter(
                    "ldtrackid",
                    ldTrackId
            );
        }

        // This field is assigned before the setter call below because the overridden setter
        // compares its argument with it. In the other order the field would still be null, and the
        // delegate would be rejected.
        attributionListener = new AttributionListenerDelegate();
        setOnAttributionChangedListener(
                attributionListener
        );
    }

    private static void handleSessionFailure(AdjustSessionFailure adjustSessionFailure) {
        AdjustIdStore.save(
                Adjust.getAdid()
        );
    }

    private static void handleSessionSuccess(AdjustSessionSuccess adjustSessionSuccess) {
        AdjustIdStore.save(
                Adjust.getAdid()
        );
    }

    @Keep
    public void attachOnAttributionChangedListener(@NonNull OnAttributionChangedListener listener) {
        attributionListener.attach(listener);
    }

    @Override
    public void setOnAttributionChangedListener(@NonNull OnAttributionChangedListener listener) {
        // Only the delegate itself reaches the base class. Any other listener is dropped, and
        // a_2.e is called with a hint to use attachOnAttributionChangedListener instead.
        if (listener == attributionListener) {
            super.setOnAttributionChangedListener(listener);
        } else {
            a_2.e("Please set up AttributionChangedListener via attachOnAttributionChangedListener()");
        }
    }
}
