/* Stand-in for the MoPub SDK fork's advertising id (com.mopub.*, not rebuilt): whether the user limits ad tracking. */
package com.mopub.common.privacy;

public class AdvertisingId {

    private final boolean doNotTrack;

    public AdvertisingId(boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }

    public boolean isDoNotTrack() {
        return doNotTrack;
    }
}
