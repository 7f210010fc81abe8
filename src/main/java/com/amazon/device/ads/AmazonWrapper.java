package com.amazon.device.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivirel.ads.AdsSettings;
import com.brivirel.ads.OptimizerNetworkWrapper;

public class AmazonWrapper implements OptimizerNetworkWrapper {
    public static ah newAdRequest() {
        ah request = new ah();
        request.a(AdsSettings.getTargetingOption());
        return request;
    }

    public static void initialize(@NonNull Context context, @NonNull String appKey) {
        // Uses the application context so no Activity instance is held by this call.
        y.a().a(context.getApplicationContext());
        y.a(appKey);
    }

    @Override
    public void ecex(Object... args) {
        // Null or empty args are ignored; args[0] names the command and unknown commands do
        // nothing.
        if (args == null || args.length <= 0) {
            return;
        }
        switch ((String) args[0]) {
            case "enableTestAds": {
                y.b(true);
                y.a(true);
            }
            break;
        }
    }
}
