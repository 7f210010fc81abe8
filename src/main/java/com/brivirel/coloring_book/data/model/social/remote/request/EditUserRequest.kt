/*
 * Holds the device id, plus optional profile fields that are assigned after construction.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class EditUserRequest(
    @SerializedName("deviceId") override val deviceId: String
) : BaseRegisteredRequest(deviceId) {
    /**
     * These body properties are left out of the data class's equals, hashCode and copy, which use
     * deviceId alone.
     */
    @SerializedName("avatarId") var avatarId: String? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("url") var url: String? = null
    @SerializedName("userDescription") var userDescription: String? = null
}
