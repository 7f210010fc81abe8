/*
 * Records a "Recolor Click" event with source, type, and premium written as "True" or "False".
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class RecolorClickEvent(
    source: String,
    type: String,
    premium: Boolean
) : AnalyticsEvent("Recolor Click") {

    init {
        mData.putString("Source", source)
        mData.putString("Type", type)
        mData.putString("Premium", if (premium) "True" else "False")
    }

    companion object
}
