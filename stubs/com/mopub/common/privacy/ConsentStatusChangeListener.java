/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
    void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus,
                              boolean canCollectPersonalInformation);
}
