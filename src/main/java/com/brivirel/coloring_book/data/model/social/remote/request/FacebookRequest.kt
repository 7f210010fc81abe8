/*
 * Pairs the device id with a token string; Gson maps both fields to JSON.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class FacebookRequest(
    @SerializedName("deviceId") override val deviceId: String,
    @SerializedName("token") val token: String
) : BaseRegisteredRequest(deviceId)
