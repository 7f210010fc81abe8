/*
 * Gson request body that holds only a device ID, which is also passed to BaseRegisteredRequest.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class RegisteredRequest(
    @SerializedName("deviceId") override val deviceId: String
) : BaseRegisteredRequest(deviceId)
