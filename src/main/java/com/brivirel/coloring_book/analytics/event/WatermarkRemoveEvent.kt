/*
 * Records a "Watermark Remove" event with the subscriber status under "Premium" as "True" or
 * "False".
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class WatermarkRemoveEvent(isSubscriber: Boolean, rewardedVideoAvailable: Boolean) :
    AnalyticsEvent("Watermark Remove") {

    init {
        mData.putString("Premium", if (isSubscriber) "True" else "False")
        // Whether a rewarded video is available is reported only for non-subscribers.
        if (!isSubscriber) {
            mData.putString("Rewarded Video Available", if (rewardedVideoAvailable) "True" else "False")
        }
    }

    companion object
}
