/*
 * Holds the device and media ids, plus count and page values set after construction.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class LikesRequest(
    @SerializedName("deviceId") override val deviceId: String,
    @SerializedName("mediaId") override val mediaId: String
) : BaseMediaRequest(deviceId, mediaId) {
    @SerializedName("count") var count: Int = 0
    @SerializedName("page") var page: String? = null
}
