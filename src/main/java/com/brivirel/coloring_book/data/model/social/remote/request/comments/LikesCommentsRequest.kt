/*
 * Request body for one comment that carries paging fields, a page string plus an item count, and a
 * recentItemsCountFor value, all for a registered device.
 */
package com.brivirel.coloring_book.data.model.social.remote.request.comments

import com.brivirel.coloring_book.data.model.social.remote.request.BaseRegisteredRequest
import com.google.gson.annotations.SerializedName

data class LikesCommentsRequest(
        @SerializedName("deviceId")
        override val deviceId: String,
        @SerializedName("commentId")
        val commentId: String,
        @SerializedName("recentItemsCountFor")
        val recentItemsCountFor: Long,
        @SerializedName("page")
        val page: String,
        @SerializedName("count")
        val count: Int
) : BaseRegisteredRequest(deviceId)
