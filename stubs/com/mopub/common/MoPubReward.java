/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common;

public final class MoPubReward {
    public boolean isSuccessful() {
        return false;
    }
}
