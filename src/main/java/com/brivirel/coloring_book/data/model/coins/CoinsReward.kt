/*
 * Realm-stored coin reward keyed by id, with string fields mapped to JSON names through Gson by
 * the column constants below.
 */
package com.brivirel.coloring_book.data.model.coins

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CoinsReward : RealmObject() {

    @PrimaryKey
    @SerializedName(COLUMN_ID)
    var id: String? = ""
    @SerializedName(COLUMN_REWARD_TYPE)
    var rewardedType: String? = ""
    @SerializedName(COLUMN_PRICE)
    var price: String? = ""

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_REWARD_TYPE = "rewardedType"
        const val COLUMN_PRICE = "price"

    }
}
