/* Stand-in for AdMob's mediation adapter class (AdMob is not served here; no fill). */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
