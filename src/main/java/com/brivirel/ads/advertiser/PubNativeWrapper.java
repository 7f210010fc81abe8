package com.brivirel.ads.advertiser;

import android.app.Application;

import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.ads.OptimizerNetworkWrapper;

import net.pubnative.lite.sdk.HyBid;

/**
 * Routes string commands to the HyBid SDK. "init" expects an Application and an app token, and
 * "setReportLocation" expects a boolean that starts or stops location updates. "enableTestAds" and
 * "updateConsent" take no further parameters. Unknown commands and null or empty parameter arrays
 * are ignored.
 */
public class PubNativeWrapper implements OptimizerNetworkWrapper {

    private void initSdk(Application application, String appToken) {
        HyBid.initialize(appToken, application);
    }

    private void applyConsent() {
        // Consent is pushed only when GDPR applies; otherwise neither grant nor deny is called.
        if (OptimizerConsentManager.gdprApplies()) {
            if (OptimizerConsentManager.canCollectInformation()) {
                HyBid.getUserDataManager().grantConsent();
            } else {
                HyBid.getUserDataManager().denyConsent();
            }
        }
    }

    private void enableTestMode() {
        HyBid.setTestMode(true);
    }

    private void setLocationTracking(boolean enabled) {
        if (enabled) {
            HyBid.getLocationManager().startLocationUpdates();
        } else {
            HyBid.getLocationManager().stopLocationUpdates();
        }
    }

    @Override
    public void exec(Object... params) {
        if (params != null && params.length > 0) {
            switch ((String) params[0]) {
                case "init":
                    // The casts require arguments in exactly this order and type; anything else
                    // throws ClassCastException.
                    initSdk((Application) params[1], (String) params[2]);
                    break;
                case "enableTestAds":
                    enableTestMode();
                    break;
                case "updateConsent":
                    applyConsent();
                    break;
                case "setReportLocation":
                    setLocationTracking((boolean) params[1]);
                break;
                default:
                    break;
            }
        }
    }
}
