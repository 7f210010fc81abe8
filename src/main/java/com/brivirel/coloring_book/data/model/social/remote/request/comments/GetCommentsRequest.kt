/*
 * Request body asking for one page of comments on a media item for a registered device.
 */
package com.brivirel.coloring_book.data.model.social.remote.request.comments

import com.brivirel.coloring_book.data.model.social.remote.request.BaseRegisteredRequest
import com.google.gson.annotations.SerializedName

data class GetCommentsRequest(
        @SerializedName("deviceId")
        override val deviceId: String,
        @SerializedName("objectId")
        val mediaId: String,
        @SerializedName("page")
        val page: String,
        @SerializedName("count")
        val count: Int
) : BaseRegisteredRequest(deviceId)
