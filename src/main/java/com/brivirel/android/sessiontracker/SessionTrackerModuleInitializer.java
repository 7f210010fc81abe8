/*
 * Starts session tracking during module setup by passing the Application to the tracker singleton;
 * appConfig is not used.
 */
package com.brivirel.android.sessiontracker;

import android.app.Application;

import com.brivirel.android.config.AppConfig;
import com.brivirel.android.module.ModuleInitializer;

public class SessionTrackerModuleInitializer implements ModuleInitializer {

    @Override
    public void initModule(Application app, AppConfig appConfig) {
        SessionTracker.getInstance().initialize(app);
    }
}
