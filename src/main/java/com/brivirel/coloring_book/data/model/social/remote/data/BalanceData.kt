/*
 * Gson response model carrying a coin balance, which is zero by default.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

data class BalanceData(
    @SerializedName("balance")
    var balance: Int = 0
) : BaseData() {

    /**
     * Maps the JSON "errors" key onto BaseData's error list, which starts empty.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = ArrayList()
}
