/*
 * Request body that deletes the comment with the given id on behalf of a registered device.
 */
package com.brivirel.coloring_book.data.model.social.remote.request.comments

import com.brivirel.coloring_book.data.model.social.remote.request.BaseRegisteredRequest
import com.google.gson.annotations.SerializedName

data class DeleteCommentRequest(
        @SerializedName("deviceId")
        override val deviceId: String,
        @SerializedName("commentId")
        val commentId: String
) : BaseRegisteredRequest(deviceId)
