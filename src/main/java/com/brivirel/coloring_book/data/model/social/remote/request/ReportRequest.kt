/*
 * Gson request body that reports a media item under a category.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class ReportRequest(
    @SerializedName("deviceId") override val deviceId: String,
    @SerializedName("mediaId") override val mediaId: String,
    @SerializedName("category") val category: String
) : BaseMediaRequest(deviceId, mediaId) {
    /**
     * comment is declared in the class body, so equals, hashCode, toString and copy ignore it;
     * assign it after construction.
     */
    @SerializedName("comment")
    var comment: String? = null
}
