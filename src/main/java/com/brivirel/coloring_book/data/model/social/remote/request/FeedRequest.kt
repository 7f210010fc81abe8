/*
 * Takes the device id in the constructor; filter and paging values are mutable properties set
 * afterwards.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class FeedRequest(
    @SerializedName("deviceId") override val deviceId: String
) : BaseRegisteredRequest(deviceId) {
    @SerializedName("targetUserId") var targetUserId: String? = null
    /**
     * Stays 0 unless set, while page, referenceId, isImported and targetUserId stay null.
     */
    @SerializedName("count") var count: Int = 0
    @SerializedName("page") var page: String? = null
    @SerializedName("referenceId") var referenceId: String? = null
    @SerializedName("isImported") var isImported: Boolean? = null
}
