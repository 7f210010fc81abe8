/*
 * Pairs the device id with a type string; both are serialized under their Gson names.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class ImportedRequest(
    @SerializedName("deviceId") override val deviceId: String,
    @SerializedName("type") val type: String
) : BaseRegisteredRequest(deviceId)
