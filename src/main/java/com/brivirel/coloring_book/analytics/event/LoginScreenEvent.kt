/*
 * Records a "Login Screen" event; the status is always stored, while source and spot are added
 * only when non-empty.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class LoginScreenEvent(
    source: String,
    status: String,
    spot: String
) : AnalyticsEvent(
    "Login Screen"
) {

    init {
        if (source.isNotEmpty()) {
            mData.putString("Source", source)
        }
        mData.putString("Status", status)
        if (spot.isNotEmpty()) {
            mData.putString("Spot", spot)
        }
    }

    companion object
}
