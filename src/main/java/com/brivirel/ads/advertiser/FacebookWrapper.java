/*
 * Handles "enableTestAds" by registering this device's hashed id as an Audience Network test
 * device. The command expects a Context as its second parameter; other commands are ignored.
 */
package com.brivirel.ads.advertiser;

import android.content.Context;

import com.brivirel.ads.OptimizerNetworkWrapper;
import com.facebook.ads.AdSettings;

public class FacebookWrapper implements OptimizerNetworkWrapper {

    @Override
    public void exec(Object... params) {
        if (params != null && params.length > 0) {
            switch ((String) params[0]) {
                case "enableTestAds":
                    AdSettings.addTestDevice(FacebookDeviceId.getDeviceIdHash((Context) params[1]));
                    break;
                default:
                    break;
            }
        }
    }
}
