/*
 * Tells the Houston config adapter factory to parse segment config into HoustonSegmentConfig.
 */
package com.brivirel.coloring_book.platforms.houston

import com.brivirel.android.houston.ConfigAdapterFactory

class HoustonAppConfigFactory : ConfigAdapterFactory<HoustonSegmentConfig>() {

    override fun getConfigClass(): Class<*> {
        return HoustonSegmentConfig::class.java
    }
}
