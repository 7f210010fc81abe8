/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common.privacy;

/** The fork's callback for a change of the GDPR region answer. */
public interface GdprRegionChangeListener {
    void onGdprRegionChanged(boolean canCollectPersonalInfo);
}
