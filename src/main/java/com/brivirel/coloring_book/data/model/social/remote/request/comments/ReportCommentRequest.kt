/*
 * Request body that reports a comment under a category for a registered device, with optional free
 * text.
 */
package com.brivirel.coloring_book.data.model.social.remote.request.comments

import com.brivirel.coloring_book.data.model.social.remote.request.BaseRegisteredRequest
import com.google.gson.annotations.SerializedName

data class ReportCommentRequest(
        @SerializedName("deviceId")
        override val deviceId: String,
        @SerializedName("commentId")
        val commentId: String,
        @SerializedName("category")
        val category: String,
        @SerializedName("comment")
        val comment: String? = null
) : BaseRegisteredRequest(deviceId)
