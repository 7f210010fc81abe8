/*
 * Defines a locally stored notification as a Realm model that Gson can fill from JSON, with each
 * property's JSON key taken from a companion constant equal to its name. equals and hashCode cover
 * all six properties, and Notification$$Parcelable copies the same six.
 */
package com.brivirel.coloring_book.data.model.social.local

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * Open because Realm subclasses its model classes; no property here is marked as a primary key.
 */
open class Notification : RealmObject() {

    @SerializedName(COLUMN_TEXT)
    var text: String? = null

    /**
     * The only non-null string, defaulting to empty, so hashCode calls it directly while the
     * nullable strings fold in as 0 when null.
     */
    @SerializedName(COLUMN_TARGET)
    var target: String = ""

    @SerializedName(COLUMN_USER_ID)
    var userId: String? = null

    @SerializedName(COLUMN_MEDIA_ID)
    var mediaId: String? = null

    @SerializedName(COLUMN_CREATED_TIME)
    var createdTime: Long = 0

    @SerializedName(COLUMN_CREATED_TIME_FORMATTED)
    var createdTimeFormatted: String? = null

    companion object {

        const val COLUMN_TEXT = "text"
        const val COLUMN_TARGET = "target"
        const val COLUMN_USER_ID = "userId"
        const val COLUMN_MEDIA_ID = "mediaId"
        const val COLUMN_CREATED_TIME = "createdTime"
        const val COLUMN_CREATED_TIME_FORMATTED = "createdTimeFormatted"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Notification

        if (text != other.text) return false
        if (target != other.target) return false
        if (userId != other.userId) return false
        if (mediaId != other.mediaId) return false
        if (createdTime != other.createdTime) return false
        if (createdTimeFormatted != other.createdTimeFormatted) return false

        return true
    }

    override fun hashCode(): Int {
        // Same 31-multiplier fold as Media.hashCode, starting from text's hash, or 0 when text is
        // null.
        var result = text?.hashCode() ?: 0
        result = 31 * result + target.hashCode()
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (mediaId?.hashCode() ?: 0)
        result = 31 * result + createdTime.hashCode()
        result = 31 * result + (createdTimeFormatted?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Notification(text=$text, target='$target', userId=$userId, mediaId=$mediaId, createdTime=$createdTime, createdTimeFormatted=$createdTimeFormatted)"
    }
}
