/*
 * Request body that likes a single comment, identified by its id, for a registered device.
 */
package com.brivirel.coloring_book.data.model.social.remote.request.comments

import com.brivirel.coloring_book.data.model.social.remote.request.BaseRegisteredRequest
import com.google.gson.annotations.SerializedName

data class LikeCommentsRequest(
        @SerializedName("deviceId")
        override val deviceId: String,
        @SerializedName("commentId")
        val commentId: String
) : BaseRegisteredRequest(deviceId)
