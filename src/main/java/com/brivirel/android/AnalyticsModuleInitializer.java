/*
 * Starts BrivirelSdk from the app config's analytics section, passing its key, its Adjust token
 * and the app's tracking id; when that section is null it only logs that the module config is
 * absent.
 */
package com.brivirel.android;

import android.app.Application;

import androidx.annotation.Keep;

import com.brivirel.android.config.AnalyticsConfig;
import com.brivirel.android.config.AppConfig;
import com.brivirel.android.module.ModuleInitializer;
import com.brivirel.android.module.ModuleType;

@Keep
public class AnalyticsModuleInitializer implements ModuleInitializer {
    @Override
    public void initModule(Application app, AppConfig appConfig) {
        AnalyticsConfig config = appConfig.getAnalyticsConfig();
        if (config != null) {
            // start() takes effect only the first time, since BrivirelSdk.init ignores any later
            // config.
            BrivirelSdk.forApp(app)
                    .setAnalyticsKey(config.getAnalyticsKey())
                    .setAdjustToken(config.getAdjustToken())
                    .setLdTrackId(appConfig.getLdTrackId())
                    .start();
        } else {
            ModuleType.Analytics.logModuleConfigAbsent();
        }
    }
}
