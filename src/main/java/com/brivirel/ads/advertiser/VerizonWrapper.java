package com.brivirel.ads.advertiser;

import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.ads.OptimizerNetworkWrapper;
import com.verizon.ads.VASAds;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards location, logging and consent commands to the Verizon ads SDK. Unlike the other
 * wrappers, "enableTestAds" here expects a boolean second parameter and only raises the log level.
 */
public class VerizonWrapper implements OptimizerNetworkWrapper {

    public void applyPrivacyData() {
        // The map stays empty when GDPR does not apply. With consent it holds gdpr, then
        // consentMap, then iab set to the consent string; without consent it holds only
        // collectionMode set to DoNotCollect. An empty map is still passed to setPrivacyData.
        final Map<String, Object> privacyData = new HashMap<>();
        if (OptimizerConsentManager.gdprApplies()) {
            if (OptimizerConsentManager.canCollectInformation()) {
                final Map<String, Object> consentMap = new HashMap<>();
                consentMap.put("iab", OptimizerConsentManager.gdprConsentString());
                final Map<String, Object> gdprMap = new HashMap<>();
                gdprMap.put("consentMap", consentMap);
                privacyData.put("gdpr", gdprMap);
            } else {
                privacyData.put("collectionMode", "DoNotCollect");
            }
        }
        VASAds.setPrivacyData(privacyData);
    }

    public void setLocationEnabled(boolean locationEnabled) {
        try {
            VASAds.setLocationEnabled(locationEnabled);
        } catch (Exception e) { }
    }

    public void enableLogging(boolean logging) {
        // Passing false leaves the current log level unchanged rather than lowering it.
        if (logging) {
            VASAds.setLogLevel(2);
        }
    }

    @Override
    public void exec(Object... params) {
        if (params != null && params.length > 0) {
            switch ((String) params[0]) {
                case "setReportLocation":
                    setLocationEnabled((boolean) params[1]);
                    break;
                case "enableTestAds":
                    enableLogging((boolean) params[1]);
                    break;
                case "updateConsent":
                    applyPrivacyData();
                    break;
                default:
                    break;
            }
        }
    }
}
