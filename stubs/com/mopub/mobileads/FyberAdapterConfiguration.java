/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads;

/** Named by class in the SDK configuration; the mediated network itself is not here. */
public class FyberAdapterConfiguration {
}
