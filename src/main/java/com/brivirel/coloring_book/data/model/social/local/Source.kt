/*
 * Holds a Realm-stored flag, serialized by Gson as sourceId, and a count of inspirations, with
 * equality, hash and text form built from both.
 */
package com.brivirel.coloring_book.data.model.social.local

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class Source : RealmObject() {

    @SerializedName("sourceId")
    var isSourceId: Boolean = false

    @SerializedName("inspirations")
    var inspirations: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Compares against Source itself, not this object's runtime class, so an instance of a
        // subclass equals nothing but itself.
        if (Source::class.java != other?.javaClass) {
            return false
        }

        other as Source
        if (isSourceId != other.isSourceId) {
            return false
        }
        if (inspirations != other.inspirations) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = isSourceId.hashCode()
        result = 31 * result + inspirations
        return result
    }

    override fun toString(): String {
        return "Source(isSourceId=${isSourceId}, inspirations=${inspirations})"
    }
}
