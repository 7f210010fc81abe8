/*
 * Records a "Create Done" event; the feature name is always stored, while source, filter name and
 * file size are added only when non-empty or non-zero.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class CreateDoneEvent(
    createFeatureName: String,
    source: String,
    filterName: String,
    fileSize: Long
) : AnalyticsEvent("Create Done") {

    init {
        mData.putString(PARAM_CREATE_FEATURE_NAME, createFeatureName)
        if (source.isNotEmpty()) {
            mData.putString("Source", source)
        }
        if (filterName.isNotEmpty()) {
            mData.putString("Filter Name", filterName)
        }
        // A size of 0L is left out; any other size is stored as decimal text, so 2048 becomes
        // "2048".
        if (fileSize != 0L) {
            mData.putString("File size", fileSize.toString())
        }

    }

    companion object {
        const val PARAM_CREATE_FEATURE_NAME = "Create Feature Name"
    }
}
