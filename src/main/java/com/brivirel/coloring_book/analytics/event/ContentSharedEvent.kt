/*
 * Records a "Content Shared" event with its destination, a content id taken from the image type,
 * vignette use and the filter name.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent
import com.brivirel.coloring_book.data.model.content.Image

class ContentSharedEvent(
    destination: String,
    image: Image,
    isUsedVignette: Boolean,
    filterName: String?
) : AnalyticsEvent("Content Shared") {

    init {
        // Same mapping as ArtworkLabels.imageLabel: types 1 and 2 give fixed names, and every
        // other value gives the image id.
        val contentId = when (image.imageType) {
            1 -> "Imported"
            2 -> "Mandala"
            0 -> image.id
            else -> image.id
        }

        mData.putString("Destination", destination)
        mData.putString("Content Id", contentId)
        mData.putString("Vignette Used", if (isUsedVignette) "YES" else "NO")
        // A null filter is reported as "None".
        mData.putString("Filter Name", filterName ?: "None")
    }

    companion object
}
