/*
 * Adjust configuration that turns off event buffering and sends in the background. It refreshes
 * the stored adid after every session attempt and routes all attribution callbacks through one
 * internal AttributionListener, to which callers add their own listeners.
 */
package com.brivirel.android.support.adjust;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.brivirel.android.util.AttributionListener;

import k.a.b_2;

public class BrivirelAdjustConfig extends AdjustConfig {

    @NonNull
    private final AttributionListener attributionListener;

    public BrivirelAdjustConfig(@NonNull Context context, @NonNull String environment, @NonNull String appToken, @Nullable String testId) {
        super(context, environment, appToken);
        setEventBufferingEnabled(false);
        setSendInBackground(true);
        // Both success and failure of session tracking push the current adid to AdjustTracker.
        setOnSessionTrackingSucceededListener(it -> AdjustTracker.updateAdid(Adjust.getAdid()));
        setOnSessionTrackingFailedListener(it -> AdjustTracker.updateAdid(Adjust.getAdid()));

        // Verbose logging depends on the environment argument being "sandbox".
        if ("sandbox".equals(environment)) {
            setLogLevel(LogLevel.VERBOSE);
        }
        // A non-empty test id is attached to every session as the ldtrackid callback parameter.
        if (!TextUtils.isEmpty(testId)) {
            Adjust.addSessionCallbackParameter("ldtrackid", testId);
        }

        // The field must be set before the next call, because the overridden setter accepts only
        // the object held in attributionListener.
        attributionListener = new AttributionListener();
        setOnAttributionChangedListener(attributionListener);
    }

    @Keep
    public void attachOnAttributionChangedListener(@NonNull OnAttributionChangedListener listener) {
        attributionListener.addListener(listener);
    }

    /**
     * Any listener other than the internal one is only logged and never registered, so outside
     * code has to use attachOnAttributionChangedListener.
     */
    @Override
    public void setOnAttributionChangedListener(@NonNull OnAttributionChangedListener listener) {
        if (listener == attributionListener) {
            super.setOnAttributionChangedListener(listener);
        } else {
            b_2.b("Please setFilter up AttributionChangedListener via attachOnAttributionChangedListener()");
        }
    }

}
