/*
 * Defines a locally stored social media post as a Realm model that Gson can also fill from JSON.
 * Each @SerializedName key comes from a companion constant whose value equals the property name.
 * equals and hashCode use the same fourteen properties, so two Media with identical contents are
 * equal and hash alike, and toString lists them in that order. Media$$Parcelable creates it with
 * the no-argument constructor and then sets every property one by one.
 */
package com.brivirel.coloring_book.data.model.social.local

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Declared open because Realm generates subclasses of its model classes.
 */
open class Media : RealmObject() {

    /**
     * Primary key, so Realm requires it to be unique among stored Media.
     */
    @PrimaryKey
    @SerializedName(COLUMN_MEDIA_ID)
    var mediaId: String = ""

    @SerializedName(COLUMN_USER_ID)
    var userId: String = ""

    @SerializedName(COLUMN_CREATED_AT)
    var createdAt: Long = 0

    @SerializedName(COLUMN_THUMBNAIL_PATH)
    var thumbnailPath: String? = null

    @SerializedName(COLUMN_COLOR)
    var color: String? = null

    /**
     * Nested object: equals and hashCode defer to Reference's own implementations, and
     * Media$$Parcelable writes it inline through Reference$$Parcelable.
     */
    @SerializedName(COLUMN_REFERENCE)
    var reference: Reference? = null

    @SerializedName(COLUMN_CREATED_TIME)
    var createdTime: Long = 0

    @SerializedName(COLUMN_CREATED_TIME_FORMATTED)
    var createdTimeFormatted: String? = null

    @SerializedName(COLUMN_INSPIRATIONS)
    var inspirations: Int = 0

    @SerializedName(COLUMN_IS_RECOLORED_BY_YOU)
    var isRecoloredByYou: Boolean = false

    @SerializedName(COLUMN_RECOLORS)
    var recolors: Int = 0

    @SerializedName(COLUMN_IS_LIKED_BY_YOU)
    var isLikedByYou: Boolean = false

    @SerializedName(COLUMN_LIKES)
    var likes: Long = 0

    @SerializedName(COLUMN_COMMENTS)
    var comments: Long = 0

    companion object {

        const val COLUMN_MEDIA_ID = "mediaId"
        const val COLUMN_USER_ID = "userId"
        const val COLUMN_CREATED_AT = "createdAt"
        const val COLUMN_THUMBNAIL_PATH = "thumbnailPath"
        const val COLUMN_COLOR = "color"
        const val COLUMN_REFERENCE = "reference"
        const val COLUMN_CREATED_TIME = "createdTime"
        const val COLUMN_CREATED_TIME_FORMATTED = "createdTimeFormatted"
        const val COLUMN_INSPIRATIONS = "inspirations"
        const val COLUMN_IS_RECOLORED_BY_YOU = "isRecoloredByYou"
        const val COLUMN_RECOLORS = "recolors"
        const val COLUMN_IS_LIKED_BY_YOU = "isLikedByYou"
        const val COLUMN_LIKES = "likes"
        const val COLUMN_COMMENTS = "comments"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so an instance of any subclass never equals a plain
        // Media, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as Media

        if (mediaId != other.mediaId) return false
        if (userId != other.userId) return false
        if (createdAt != other.createdAt) return false
        if (thumbnailPath != other.thumbnailPath) return false
        if (color != other.color) return false
        if (reference != other.reference) return false
        if (createdTime != other.createdTime) return false
        if (createdTimeFormatted != other.createdTimeFormatted) return false
        if (inspirations != other.inspirations) return false
        if (isRecoloredByYou != other.isRecoloredByYou) return false
        if (recolors != other.recolors) return false
        if (isLikedByYou != other.isLikedByYou) return false
        if (likes != other.likes) return false
        if (comments != other.comments) return false

        return true
    }

    override fun hashCode(): Int {
        // A 31-multiplier fold: each step multiplies the running value by 31 and adds the next
        // field's hash, with null counting as 0 and Int overflow simply wrapping. With two terms a
        // then b, the result is 31 * a + b.
        var result = mediaId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (thumbnailPath?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (reference?.hashCode() ?: 0)
        result = 31 * result + createdTime.hashCode()
        result = 31 * result + (createdTimeFormatted?.hashCode() ?: 0)
        // Int counts are added as their own values, which is the same as their hashCode.
        result = 31 * result + inspirations
        result = 31 * result + isRecoloredByYou.hashCode()
        result = 31 * result + recolors
        result = 31 * result + isLikedByYou.hashCode()
        result = 31 * result + likes.hashCode()
        result = 31 * result + comments.hashCode()
        return result
    }

    override fun toString(): String {
        return "Media(mediaId=$mediaId, userId=$userId, createdAt=$createdAt, thumbnailPath=$thumbnailPath, color=$color, reference=$reference, createdTime=$createdTime, createdTimeFormatted=$createdTimeFormatted, inspirations=$inspirations, isRecoloredByYou=$isRecoloredByYou, recolors=$recolors, isLikedByYou=$isLikedByYou, likes=$likes, comments=$comments)"
    }
}
