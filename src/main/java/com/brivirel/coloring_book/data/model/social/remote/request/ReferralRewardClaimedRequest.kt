/*
 * Gson request body pairing a device id with the rewarded ids being reported; the list may be
 * null.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class ReferralRewardClaimedRequest(
    @SerializedName("deviceId")
    override val deviceId: String,

    @SerializedName("rewardedIds")
    var rewardedIds: List<String>? = null
) : BaseRegisteredRequest(deviceId)
