package com.brivirel.android.module;

import android.app.Application;

import com.brivirel.android.config.AppConfig;

/**
 * A platforms module: ModuleType loads it by its class name and the init flows start it with
 * the app config.
 */
public interface ModuleInitializer {

    void initModule(Application app, AppConfig config);

    default void restart(Application app, String userId) {
    }
}
