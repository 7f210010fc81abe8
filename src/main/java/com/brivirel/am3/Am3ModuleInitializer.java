/*
 * Connects the SDK to the host's module system: initModule builds an Am3Config with the platform's
 * debug flag and verbose logging, plus a StartConfig with the token and app id from the given
 * AppConfig, and calls Am3.initialize. restart builds the same StartConfig from the platform-wide
 * AppConfig and calls Am3.startWith with the user id. When the Am3 params are missing, both
 * methods only log that the module config is absent.
 */
package com.brivirel.am3;

import android.app.Application;
import android.util.Log;

import androidx.annotation.Keep;

import com.brivirel.android.attribution2.Trackable;
import com.brivirel.android.config.AppConfig;
import com.brivirel.android.config.Am3Params;
import com.brivirel.android.module.ModuleInitializer;
import com.brivirel.android.module.ModuleType;
import com.brivirel.android.Platforms;
import com.brivirel.am3.internal.Am3Config;
import com.brivirel.am3.internal.StartConfig;

@Keep
public class Am3ModuleInitializer
    implements ModuleInitializer, Trackable {

    @Override
    public void initModule(Application application, AppConfig config) {
        final Am3Params am3Params = config.getAm3Params();
        if (am3Params != null) {
            final Am3Config.Builder confBuilder = new Am3Config.Builder();
            confBuilder.setDebug(Platforms.infrastructureConfigProvider.isDebugMode());
            // Verbose logging is set on every build, replacing the INFO default of Am3Config.
            confBuilder.setLogLevel(Log.VERBOSE);
            final Am3Config am3Config = confBuilder.build();

            final StartConfig.Builder startBuilder = new StartConfig.Builder();
            startBuilder.setToken(am3Params.getToken());
            startBuilder.setAppId(am3Params.getAppId());
            final StartConfig startConfig = startBuilder.build();
            Am3.initialize(application, am3Config, startConfig);
        } else {
            ModuleType.Am3.logModuleConfigAbsent();
        }
    }

    @Override
    public void restart(Application application, String userId) {
        // The config comes from the platform singleton, not from the application argument.
        final AppConfig config = Platforms.INSTANCE.getAppConfig();
        final Am3Params am3Params = config.getAm3Params();
        if (am3Params == null) {
            ModuleType.Am3.logModuleConfigAbsent();
            return;
        }
        final StartConfig.Builder startBuilder = new StartConfig.Builder();
        startBuilder.setToken(am3Params.getToken());
        startBuilder.setAppId(am3Params.getAppId());
        final StartConfig startConfig = startBuilder.build();
        Am3.startWith(startConfig, userId);
    }

}
