/*
 * Turns Image and Media into label strings for the artwork itself and for its access tier;
 * ArtworkEvent hands these results to its base Event.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.data.model.social.local.Media

object ArtworkLabels {

    /**
     * Types 1 and 2 get fixed names; 0 and any other value report the image id.
     */
    fun imageLabel(image: Image): String {
        return when (image.imageType) {
            1 -> "Imported"
            2 -> "Mandala"
            0 -> image.id
            else -> image.id
        }
    }

    fun mediaLabel(media: Media): String {
        // A null reference counts as an empty type and so falls through to the media id.
        val type = media.reference?.type ?: ""
        return when (type) {
            "mandala" -> "Mandala"
            "imported" -> "Imported"
            "brivirel" -> media.mediaId
            else -> media.mediaId
        }
    }

    fun imageAccessLabel(image: Image, isSubscribed: Boolean): String {
        // Checks run in order, so a rewarded image that is also free reads "Rewarded" for a
        // non-subscriber.
        return if (isSubscribed)
            "Subscriber"
        else if (image.isRewarded)
            "Rewarded"
        else if (image.isFree)
            "Free"
        else
            "Premium"
    }

    fun mediaAccessLabel(media: Media, isSubscribed: Boolean): String {
        // When reference is null the elvis yields true, so the media is treated as premium.
        val isFree = !(media.reference?.isPremium ?: true)
        return when {
            isSubscribed -> "Subscriber"
            isFree -> "Free"
            else -> "Premium"
        }
    }
}
