/*
 * Read-and-update view over one social Media plus a premium flag, exposing counters, like and
 * recolor state and the optional reference. The like setters write into the wrapped Media instance
 * itself, so other holders of that object see the change. buildRequest returns a media image
 * request with only a placeholder applied.
 */
package com.brivirel.coloring_book.social.artwork

import com.brivirel.coloring_book.artwork.GlideBitmapRequest
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.Reference
import com.brivirel.mandala.coloring.book.R

data class ArtworkMediaModel(
    private val media: Media,
    private val isPremium: Boolean
) {

    fun setLikedByYou(newValue: Boolean) {
        media.isLikedByYou = newValue
    }

    fun getCreatedAtMillis(): Long {
        // Scales createdAt by 1000 in Long arithmetic, so 1700000000 becomes 1700000000000.
        return media.createdAt * 1000L
    }

    fun getMediaId(): String {
        return media.mediaId
    }

    fun getSourceUrl(): String? {
        return media.reference?.item?.sourceUrl
    }

    fun getLikes(): Long {
        return media.likes
    }

    fun getMedia(): Media {
        return media
    }

    fun getReferenceId(): String {
        // Falls back to an empty string when reference is null, as getReferenceType does.
        return media.reference?.referenceId ?: ""
    }

    fun getReference(): Reference? {
        return media.reference
    }

    fun getReferenceType(): String {
        return media.reference?.type ?: ""
    }

    fun isLikedByYou(): Boolean {
        return media.isLikedByYou
    }

    fun isPremium(): Boolean {
        // True only when the constructor flag is false and the reference exists and is marked
        // premium. A false flag with a premium reference gives true, a true flag always gives
        // false, and a null reference gives false.
        return !this.isPremium && (media.reference?.isPremium ?: false)
    }

    fun isRecoloredByYou(): Boolean {
        return media.isRecoloredByYou
    }

    fun setLikes(likesCount: Long) {
        media.likes = likesCount
    }

    fun getComments(): Long {
        return media.comments
    }

    fun buildRequest(artworkRequests: ImageRequestFactory): GlideBitmapRequest {
        return artworkRequests.buildMediaRequest(media)
                .placeholder(R.drawable.gr_no_image)
    }

}
