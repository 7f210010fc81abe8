/*
 * Records an "Inspire Artwork" event with the media id and, when present, an image-type label and
 * the user id.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent
import com.brivirel.coloring_book.data.model.content.Image

class InspireArtworkEvent(image: Image?, userId: String?, mediaId: String) :
    AnalyticsEvent("Inspire Artwork") {

    init {
        // A null image matches no branch and yields null, so "Image Type" is then omitted; types 1
        // and 2 give fixed names and the rest give the image id.
        val imageType = when (image?.imageType) {
            1 -> "Imported"
            2 -> "Mandala"
            0 -> image?.id
            else -> image?.id
        }
        imageType?.let {
            mData.putString("Image Type", imageType)
        }
        userId?.let {
            mData.putString("User Id", it)
        }
        mData.putString("Media Id", mediaId)
    }

    companion object
}
