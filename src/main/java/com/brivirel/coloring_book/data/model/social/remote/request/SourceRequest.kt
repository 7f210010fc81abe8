/*
 * Gson request body that links a device to a source ID; imported is false unless the caller sets
 * it.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class SourceRequest(
    @SerializedName("deviceId") override val deviceId: String,
    @SerializedName("sourceId") val sourceId: String,
    @SerializedName("imported") val isImported: Boolean = false
) : BaseRegisteredRequest(deviceId)
