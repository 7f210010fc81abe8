/*
 * Carries a device id with page and count, both as strings, and implements BaseRequest directly
 * rather than through BaseRegisteredRequest.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class ActivityFeedRequest(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("page") val page: String,
    @SerializedName("count") val count: String
) : BaseRequest
