/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common.privacy;

public enum ConsentStatus { EXPLICIT_YES, EXPLICIT_NO, UNKNOWN }
