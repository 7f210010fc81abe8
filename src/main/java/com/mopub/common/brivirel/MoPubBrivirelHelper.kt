/*
 * Holds one shared, nullable MoPub SdkConfiguration, reachable from Java through static accessors.
 */
package com.mopub.common.brivirel

import com.mopub.common.SdkConfiguration

object MoPubBrivirelHelper {
    @JvmStatic
    var sdkConfiguration: SdkConfiguration? = null
}
