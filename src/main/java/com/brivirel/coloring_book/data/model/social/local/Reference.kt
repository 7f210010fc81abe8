/*
 * Holds a Realm-stored reference record: two flags, a non-null id that starts empty, an optional
 * type and an optional nested RefPath, with Gson names equal to the property names. equals and
 * hashCode cover all five fields. The nested RefPath is compared and hashed through its own equals
 * and hashCode, so two records match only when their paths match field by field.
 */
package com.brivirel.coloring_book.data.model.social.local

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class Reference : RealmObject() {

    @SerializedName("isImported")
    var isImported: Boolean = false

    @SerializedName("isPremium")
    var isPremium: Boolean = false

    @SerializedName("referenceId")
    var referenceId: String = ""

    @SerializedName("type")
    var type: String? = null

    @SerializedName("item")
    var item: RefPath? = null

    companion object {
        /**
         * Column names for Realm queries, one per property and spelled the same.
         */
        const val COLUMN_IS_IMPORTED = "isImported"
        const val COLUMN_IS_PREMIUM = "isPremium"
        const val COLUMN_REFERENCE_ID = "referenceId"
        const val COLUMN_TYPE = "type"
        const val COLUMN_ITEM = "item"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as Reference
        if (isImported != other.isImported) {
            return false
        }
        if (isPremium != other.isPremium) {
            return false
        }
        if (referenceId != other.referenceId) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (item != other.item) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = isImported.hashCode()
        result = 31 * result + isPremium.hashCode()
        result = 31 * result + referenceId.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        // Each step multiplies by 31 before adding, so field order changes the hash; a null type
        // or item adds 0.
        result = 31 * result + (item?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Reference(isImported=${isImported}, " +
                "isPremium=${isPremium}, " +
                "referenceId=${referenceId}, " +
                "type=${type}, " +
                "item=${item})"
    }
}
