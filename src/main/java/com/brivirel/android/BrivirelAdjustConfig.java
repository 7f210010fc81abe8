/*
 * Configures Adjust with fixed settings and routes attribution callbacks through one
 * AttributionListenerDelegate. The constructor installs that delegate as the only listener it
 * accepts. Callers add their own listener through attachOnAttributionChangedListener, and the
 * delegate forwards to it after the support module.
 */
package com.brivirel.android;

import android.content.Context;

import androidx.annotation.Keep;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.brivirel.android.module.ModuleBuilder;
import com.brivirel.android.module.ModuleType;

public class BrivirelAdjustConfig extends AdjustConfig {

    private AttributionSupport support;
    private final AttributionListenerDelegate attributionListener;

    public BrivirelAdjustConfig(Context context, String appToken, String environment) {
        super(context, appToken, environment);

        ModuleBuilder moduleBuilder = new ModuleBuilder();

        moduleBuilder.dependsOnModule(ModuleType.Analytics);
        moduleBuilder.withImplementation("com.brivirel.android.support.PlatformsAdjustSupportImpl");
        moduleBuilder.withStubCreator(new SupportFactory());
        support = (AttributionSupport) moduleBuilder.create();

        setEventBufferingEnabled(false);
        setSendInBackground(true);
        if (support != null) {
            // Session success and session failure both report the current Adjust id to support, so
            // support gets the id whether or not the session call worked.
            setOnSessionTrackingSucceededListener(success -> support.sendAdid(Adjust.getAdid()));
            setOnSessionTrackingFailedListener(failure -> support.sendAdid(Adjust.getAdid()));
        }
        if (AdjustConfig.ENVIRONMENT_SANDBOX.equals(environment)) {
            setLogLevel(LogLevel.VERBOSE);
        }
        attributionListener = new AttributionListenerDelegate();
        setOnAttributionChangedListener(attributionListener);
    }

    @Keep
    public void attachOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener.setListener(listener);
    }

    @Override
    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        // Only the delegate is accepted, matched by identity; any other listener is dropped with
        // an error log, so every attribution change still passes through the delegate.
        if (listener == attributionListener) {
            super.setOnAttributionChangedListener(listener);
        } else {
            timber.log.Timber.e("Please set up AttributionChangedListener via attachOnAttributionChangedListener()");
        }
    }
}
