/* Stand-in for PubNative's consent holder (the ad network is not rebuilt; no fill). */
package net.pubnative.lite.sdk;

public class UserDataManager {
    public void grantConsent() {
    }

    public void denyConsent() {
    }

}
