/* Stand-in for PubNative's consent holder (the ad network is not rebuilt; no fill). */
package net.pubnative.lite.sdk;

public class UserDataManager {
    private Boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void denyConsent() {
        consent = false;
    }

}
