/*
 * Records an image-type label under an event named "Inspire End View" or "Inspire Link", chosen by
 * endOfPaintView.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent
import com.brivirel.coloring_book.data.model.content.Image

class InspireLinkEvent(image: Image, endOfPaintView: Boolean) :
    AnalyticsEvent(if (endOfPaintView) "Inspire End View" else "Inspire Link") {

    init {
        // Types 1 and 2 give fixed names; 0 and any other value report the image id.
        val imageType = when (image.imageType) {
            1 -> "Imported"
            2 -> "Mandala"
            0 -> image.id
            else -> image.id
        }
        mData.putString("Image Type", imageType)
    }

    companion object
}
