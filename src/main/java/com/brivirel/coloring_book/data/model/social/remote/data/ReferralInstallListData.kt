/*
 * Gson response model listing rewarded ids, read from the JSON key "ids".
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

data class ReferralInstallListData(
    @SerializedName("ids")
    var rewardedIds: List<String>? = null
) : BaseData() {

    /**
     * Maps "errors" onto the inherited error list, which starts empty.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = ArrayList()
}
