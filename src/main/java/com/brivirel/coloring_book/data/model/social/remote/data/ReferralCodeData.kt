/*
 * Gson response model carrying a referral code under the JSON key "code"; it is null by default.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

data class ReferralCodeData(
    @SerializedName("code")
    var referralCode: String? = null
) : BaseData() {

    /**
     * Overrides the inherited error list from "errors"; it starts empty, not null.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = ArrayList()
}
