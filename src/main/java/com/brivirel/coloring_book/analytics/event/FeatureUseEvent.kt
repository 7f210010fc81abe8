/*
 * Records a "Feature Use" event holding the feature name, the period of use and the count as
 * decimal text, so 3 is stored as "3".
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class FeatureUseEvent(
    featureName: String,
    count: Int,
    periodOfUse: String
) : AnalyticsEvent("Feature Use") {

    init {
        mData.putString("Feature Name", featureName)
        mData.putString("Count", count.toString())
        mData.putString("Period Of Use", periodOfUse)
    }

    companion object
}
