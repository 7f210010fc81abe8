/*
 * Builds an analytics Event for an artwork action, labelling the artwork and its access tier
 * through ArtworkLabels under the fixed string "Artwork". The two constructors take either an
 * Image or a Media and otherwise pass the same things to Event.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.content.Event
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.data.model.social.local.Media

class ArtworkEvent: Event {

    companion object {

        /**
         * Key under which a non-empty delete reason is put into mData.
         */
        const val ACTION_DELETE_REASON = "Delete Reason"
    }

    constructor(
        isSubscribed: Boolean,
        image: Image,
        category: String = "Unknown",
        interactionType: String,
        deleteReason: String = ""
    ) : super(
        ArtworkLabels.imageLabel(image),
        "Artwork",
        category,
        ArtworkLabels.imageAccessLabel(image, isSubscribed),
        interactionType
    ) {
        // An empty reason, the default here, adds no key to the event data.
        if (deleteReason.isNotEmpty()) {
            mData.putString(ACTION_DELETE_REASON, deleteReason)
        }
    }

    /**
     * In this Media form, category and deleteReason have no defaults, so callers pass an empty
     * string to leave the reason out.
     */
    constructor(
        isSubscribed: Boolean,
        media: Media, category: String, interactionType: String,
        deleteReason: String
    ) : super(
        ArtworkLabels.mediaLabel(media),
        "Artwork",
        category,
        ArtworkLabels.mediaAccessLabel(media, isSubscribed),
        interactionType
    ) {
        if (deleteReason.isNotEmpty()) {
            mData.putString(ACTION_DELETE_REASON, deleteReason)
        }
    }

}
