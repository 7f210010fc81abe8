/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_NO_FILL, NO_CONNECTION, NETWORK_TIMEOUT, NETWORK_INVALID_STATE,
    INTERNAL_ERROR, UNSPECIFIED, ADAPTER_CONFIGURATION_ERROR, VIDEO_PLAYBACK_ERROR,
    MISSING_AD_UNIT_ID, QUICK_BANNER_TIMEOUT
}
