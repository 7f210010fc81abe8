package com.brivirel.ads.advertiser;

import android.app.Application;
import android.content.Context;

import com.brivirel.ads.OptimizerNetworkWrapper;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;

/**
 * Initializes the Smaato SDK and toggles its GPS use from string commands. "init" takes a Context
 * and "setReportLocation" takes a boolean; anything else is ignored.
 */
public class SmaatoWrapper implements OptimizerNetworkWrapper {

    public void initSdk(Context context) {
        final Config config = Config.builder()
                .setHttpsOnly(false)
                .setLogLevel(LogLevel.DEBUG)
                .build();
        // The application context is cast to Application because SmaatoSdk.init takes one. The
        // config turns off HTTPS-only mode and logs at debug level.
        SmaatoSdk.init((Application) context.getApplicationContext(), config, "YOUR_SMAATO_PUBLISHER_ID");
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        SmaatoSdk.setGPSEnabled(gpsEnabled);
    }

    @Override
    public void exec(Object... params) {
        if (params != null && params.length > 0) {
            switch ((String) params[0]) {
                case "init":
                    initSdk((Context) params[1]);
                    break;
                case "setReportLocation":
                    setGpsEnabled((boolean) params[1]);
                break;
                default:
                break;
            }
        }
    }
}
