/*
 * Gson request body that pairs a device ID with a message ID; only the device ID is passed to
 * BaseRegisteredRequest.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class MessageRequest(
    @SerializedName("deviceId") override val deviceId: String,
    @SerializedName("messageId") val messageId: String
) : BaseRegisteredRequest(deviceId)
