/*
 * Dispatches string commands to AdMob settings. Only "enableTestAds" does anything, turning on
 * AdMobTestMode; null, empty or unknown commands are ignored.
 */
package com.brivirel.ads.advertiser;

import com.brivirel.ads.OptimizerNetworkWrapper;

public class AdMobWrapper implements OptimizerNetworkWrapper {

    @Override
    public void exec(Object... params) {
        if (params != null && params.length > 0) {
            switch ((String) params[0]) {
                case "enableTestAds":
                    AdMobTestMode.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }

}
