package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent
import com.brivirel.coloring_book.data.model.social.local.Reference

class LikeEvent(reference: Reference) : AnalyticsEvent("Like") {

    init {
        // Only mandala and imported get fixed labels. "brivirel" and unknown types both report the
        // reference id.
        val imageType = when (reference.type) {
            "mandala" -> "Mandala"
            "imported" -> "Imported"
            "brivirel" -> reference.referenceId
            else -> reference.referenceId
        }
        mData.putString("Image Type", imageType)
    }

    companion object
}
