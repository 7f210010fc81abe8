/*
 * Forwards string commands to ApplovinSettings. Only enableTestAds is handled.
 */
package com.brivirel.advertiser.applovin;

import com.brivirel.ads.OptimizerNetworkWrapper;

public class ApplovinWrapper implements OptimizerNetworkWrapper {

    @Override
    public void exec(Object... args) {
        if(args == null || args.length <= 0){
            return;
        }
        // enableTestAds reads a boolean from args[1], so a missing or non-boolean second argument
        // throws.
        switch ((String) args[0]){
            case "enableTestAds":{
                ApplovinSettings.setTestAdsEnabled((boolean) args[1]);
            }
            break;
        }
    }
}
