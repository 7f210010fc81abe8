/*
 * Realm-stored sound entry keyed by id, with titles, files and a free flag mapped to JSON by Gson
 * through the column constants. equals and hashCode use all six fields, so two Sounds with the
 * same values match even when they are different objects. toString prints every field for logging.
 */
package com.brivirel.coloring_book.data.model.content

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

open class Sound : RealmObject() {

    @PrimaryKey
    @SerializedName(COLUMN_ID)
    var id: String? = null
    @SerializedName(COLUMN_TITLE)
    var title: String? = null
    @SerializedName(COLUMN_LOC_TITLE)
    var locTitle: String? = null
    @SerializedName(COLUMN_FREE)
    var free: Boolean = false
    @SerializedName(COLUMN_FILE)
    var file: String? = null
    @SerializedName(COLUMN_LOC_FILE)
    var locFile: String? = null

    /**
     * Runs after the property initializers, so a new Sound is free by default despite the false
     * initializer; parcel reads and setters can still change it.
     */
    init {
        free = true
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        // Exact class match, so an instance of a subclass never equals a plain Sound.
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }

        val sound = obj as Sound?
        return EqualsBuilder()
                .append(free, sound!!.free)
                .append(id, sound.id)
                .append(title, sound.title)
                .append(locTitle, sound.locTitle)
                .append(file, sound.file)
                .append(locFile, sound.locFile)
                .isEquals
    }

    override fun hashCode(): Int {
        // Same six fields as equals, so equal Sounds hash alike; 17 and 37 are the builder's odd
        // seed and multiplier.
        return HashCodeBuilder(17, 37)
                .append(id)
                .append(title)
                .append(locTitle)
                .append(free)
                .append(file)
                .append(locFile)
                .toHashCode()
    }

    override fun toString(): String {
        // Null fields print as the text null inside the quotes.
        return "Sound{" +
                "id='" + id + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", locTitle='" + locTitle + '\''.toString() +
                ", free=" + free +
                ", file='" + file + '\''.toString() +
                ", locFile='" + locFile + '\''.toString() +
                '}'.toString()
    }

    companion object {

        const val COLUMN_ID = "id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_LOC_TITLE = "loc_title"
        const val COLUMN_FREE = "free"
        const val COLUMN_FILE = "file"
        const val COLUMN_LOC_FILE = "locFile"
    }
}
