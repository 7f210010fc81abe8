/*
 * Request body posting a comment's content on a media item for a registered device.
 */
package com.brivirel.coloring_book.data.model.social.remote.request.comments

import com.brivirel.coloring_book.data.model.social.remote.request.BaseRegisteredRequest
import com.google.gson.annotations.SerializedName

data class AddCommentRequest(
        @SerializedName("deviceId")
        override val deviceId: String,
        @SerializedName("objectId")
        val mediaId: String,
        @SerializedName("content")
        val content: String
) : BaseRegisteredRequest(deviceId)
