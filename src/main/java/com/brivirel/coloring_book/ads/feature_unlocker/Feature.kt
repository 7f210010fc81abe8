/*
 * Holds one feature record as a Realm object that Gson maps by its JSON keys and Parceler copies
 * through its bean accessors. Two records are equal only when type, id, time and duration all
 * match.
 */
package com.brivirel.coloring_book.ads.feature_unlocker

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
open class Feature : RealmObject() {

    /**
     * Each constant equals the JSON key given to its field below, so one name serves both the
     * column and the JSON key.
     */
    companion object {
        const val COLUMN_DURATION = "duration"
        const val COLUMN_ID = "id"
        const val COLUMN_TIME = "time"
        const val COLUMN_TYPE = "type"
    }

    @SerializedName("type")
    var type: String = "UNDEFINED"

    @SerializedName("id")
    var id: String = "undefined"

    @SerializedName(COLUMN_TIME)
    var time: Long = 0L

    @SerializedName(COLUMN_DURATION)
    var duration: Long = 0L

    /**
     * Requires the exact same class, so a subclass instance never equals a Feature, then compares
     * each field in turn.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Feature

        if (type != other.type) return false
        if (id != other.id) return false
        if (time != other.time) return false
        if (duration != other.duration) return false

        return true
    }

    /**
     * Combines the same four fields as equals with multiplier 31, so equal records always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "Feature(type=$type, id='$id', time=$time, duration=$duration)"
    }
}
