/*
 * Adapts an ad SDK to the OptimizerNetworkWrapper interface. Static helpers build targeting
 * options and register the app, and exec runs string commands sent through the generic interface.
 */
package com.amazon.device.ads;

import android.content.Context;
import androidx.annotation.NonNull;

import com.brivirel.ads.AdsSettings;
import com.brivirel.ads.OptimizerNetworkWrapper;

public class AmazonWrapper implements OptimizerNetworkWrapper {
    public static AdTargetingOptions newAdRequest() {
        AdTargetingOptions request = new AdTargetingOptions();
        // Geo-location targeting follows the shared AdsSettings option as it stands when each
        // request is built.
        request.enableGeoLocation(AdsSettings.getTargetingOption());
        return request;
    }

    public static void initialize(@NonNull Context context, @NonNull String appKey) {
        // Registration is given the application context, not the caller's context. It runs before
        // the key is set.
        AdRegistration.registerApp(context.getApplicationContext());
        AdRegistration.setAppKey(appKey);
    }

    @Override
    public void exec(Object... args) {
        // A null or empty argument list is ignored. Otherwise args[0] must be a String, and an
        // unknown command does nothing.
        if (args == null || args.length <= 0) {
            return;
        }
        switch ((String) args[0]) {
            case "enableTestAds": {
                AdRegistration.enableTesting(true);
                AdRegistration.enableLogging(true);
            }
            break;
        }
    }
}
