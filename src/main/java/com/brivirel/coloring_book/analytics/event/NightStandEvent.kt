/*
 * Records a "Night Stand" event carrying only the given source.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class NightStandEvent(
    source: String
) : AnalyticsEvent(
    "Night Stand"
) {

    init {
        mData.putString("Source", source)
    }

    companion object
}
