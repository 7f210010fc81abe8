/*
 * Records a KPI tracker event "Pic Is Colored" with an image-type label.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.event.manual.KpiTrackerEvent

class PicIsColoredEvent(imageId: String, type: Int) : KpiTrackerEvent("Pic Is Colored") {
    init {
        // Unlike the other mappings, an unknown type gives an empty string, and the length check
        // below then leaves the key out.
        val imageType = when (type) {
            0 -> imageId
            1 -> "Imported"
            2 -> "Mandala"
            else -> ""
        }
        val imageTypeLength = imageType.length
        if (imageTypeLength > 0)
            mData.putString("Image Type", imageType)
    }

    companion object
}
