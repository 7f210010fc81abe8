/*
 * Starts Adjust for the app and ties a tracking id to its sessions. initModule builds a
 * BrivirelAdjustConfig from the app config's Adjust settings, hands it to Adjust.onCreate, then
 * adds the id as a session callback parameter and registers lifecycle callbacks. trackLdTrackId
 * reads and writes the same stored id in PlatformPreferences, so once an id is stored, a later
 * initModule picks it up even when the app config has none.
 */
package com.brivirel.android;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.brivirel.android.common.prefs.PlatformPreferences;
import com.brivirel.android.config.AdjustSettings;
import com.brivirel.android.config.AppConfig;
import com.brivirel.android.init.PlatformsSettings;
import com.brivirel.android.attribution2.AdjustApi;
import com.brivirel.android.module.ModuleInitializer;

@Keep
public class AdjustInitModule implements ModuleInitializer, AdjustApi {

    @Override
    public void initModule(Application app, AppConfig appConfig) {

        PlatformsSettings infrastructureConfigProvider = Platforms.infrastructureConfigProvider;
        AdjustSettings config = appConfig.getAdjustSettings();
        // The environment follows isTrackingEnabled: true gives ENVIRONMENT_SANDBOX and false
        // gives ENVIRONMENT_PRODUCTION, and BrivirelAdjustConfig turns on verbose logging for
        // sandbox.
        BrivirelAdjustConfig adjustConfig = new BrivirelAdjustConfig(
                app,
                config.getAppToken(),
                infrastructureConfigProvider.isTrackingEnabled() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);

        if (config.isSecretEnabled()) {
            adjustConfig.setAppSecret(
                    config.getSecretId(),
                    config.getInfo1(),
                    config.getInfo2(),
                    config.getInfo3(),
                    config.getInfo4());
        }

        // The listener is attached through attachOnAttributionChangedListener because
        // BrivirelAdjustConfig drops any other listener passed to setOnAttributionChangedListener.
        if (infrastructureConfigProvider instanceof AttributionListenerProvider) {
            AttributionListenerProvider provider = (AttributionListenerProvider) infrastructureConfigProvider;
            adjustConfig.attachOnAttributionChangedListener(provider.getAttributionListener());
        }

        Adjust.onCreate(adjustConfig);

        String ldTrackId = appConfig.getLdTrackId();
        // The id from the app config wins and the stored id is only a fallback; if both are empty,
        // no session parameter is added.
        if (TextUtils.isEmpty(ldTrackId)) {
            ldTrackId = PlatformPreferences.getInstance(AppContext.INSTANCE.getApp().getApplicationContext()).getLdTrackId().get();

        }
        if (!TextUtils.isEmpty(ldTrackId)) Adjust.addSessionCallbackParameter("ldtrackid", ldTrackId);

        app.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    @Override
    public void trackLdTrackId(String ldTrackId, AppConfig appConfig) {
        timber.log.Timber.d("tracking %s to adjust", ldTrackId);
        String oldId = PlatformPreferences.getInstance(AppContext.INSTANCE.getApp().getApplicationContext()).getLdTrackId().get();
        // Only the first id is reported: once an id is stored, later calls do nothing whatever id
        // they pass, and the id is stored only after the event is tracked.
        if (TextUtils.isEmpty(oldId)) {
            Adjust.addSessionCallbackParameter("ldtrackid", ldTrackId);
            String eventToken = appConfig.getEventSettings().getEventToken();
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);

            adjustEvent.addCallbackParameter("ldtrackid", ldTrackId);

            Adjust.trackEvent(adjustEvent);

            PlatformPreferences.getInstance(AppContext.INSTANCE.getApp().getApplicationContext()).getLdTrackId().set(ldTrackId);
        }
    }
}
