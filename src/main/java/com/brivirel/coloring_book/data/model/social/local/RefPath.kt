/*
 * Holds a Realm-stored pair of nullable strings, a media path and a source URL, whose Gson names
 * match the property names; equality, hash and text form all come from both fields.
 */
package com.brivirel.coloring_book.data.model.social.local

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class RefPath : RealmObject() {

    @SerializedName("mediaPath")
    var mediaPath: String? = null

    @SerializedName("sourceUrl")
    var sourceUrl: String? = null

    companion object {
        /**
         * Column names for Realm queries, spelled the same as the properties.
         */
        const val COLUMN_MEDIA_PATH = "mediaPath"
        const val COLUMN_SOURCE_URL = "sourceUrl"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as RefPath
        if (mediaPath != other.mediaPath) {
            return false
        }
        if (sourceUrl != other.sourceUrl) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = mediaPath?.hashCode() ?: 0
        // Null fields count as 0, so an instance with both fields null hashes to 0.
        result = 31 * result + (sourceUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RefPath(mediaPath=${mediaPath}, sourceUrl=${sourceUrl})"
    }
}
