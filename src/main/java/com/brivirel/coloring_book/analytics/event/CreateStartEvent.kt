/*
 * Records a "Create Start" event with the feature name and, only when non-empty, the source.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class CreateStartEvent(
    createFeatureName: String,
    source: String
) : AnalyticsEvent(
    "Create Start"
) {

    init {
        mData.putString(PARAM_CREATE_FEATURE_NAME, createFeatureName)
        if (source.isNotEmpty()) {
            mData.putString("Source", source)
        }
    }

    companion object {
        /**
         * Same key text as the constant in CreateDoneEvent, so start and done events share the
         * feature-name key.
         */
        const val PARAM_CREATE_FEATURE_NAME = "Create Feature Name"
    }
}
