/*
 * Gson request body that names a device and a media item, and passes both values to
 * BaseMediaRequest.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class MediaRequest(
    @SerializedName("deviceId") override val deviceId: String,
    @SerializedName("mediaId") override val mediaId: String
) : BaseMediaRequest(deviceId, mediaId)
