/*
 * Gson request body submitting a referral code for a device; the code may be null.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class RegisterReferralRequest(
    @SerializedName("deviceId")
    override val deviceId: String,

    @SerializedName("referralCode")
    var referralCode: String? = null
) : BaseRegisteredRequest(deviceId)
