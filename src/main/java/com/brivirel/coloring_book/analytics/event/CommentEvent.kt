/*
 * Records a "Comments" event whose data always holds the operation and, only when non-null, the
 * comment id, media id and report type.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class CommentEvent(
    operation: String,
    commentId: String? = null,
    mediaId: String? = null,
    reportType: String? = null
) : AnalyticsEvent(
    "Comments"
) {


    init {
        mData.putString("Operation", operation)
        commentId?.let { mData.putString("Comment Id", it) }
        mediaId?.let { mData.putString("Media Id", it) }
        reportType?.let { mData.putString("Report Type", it) }
    }

    companion object
}
