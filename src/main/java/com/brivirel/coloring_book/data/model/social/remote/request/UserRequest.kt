/*
 * Gson request body built from a device ID; its other fields are assigned after construction.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class UserRequest(
    @SerializedName("deviceId") override val deviceId: String
) : BaseRegisteredRequest(deviceId) {

    /**
     * Fields declared in the class body are ignored by the data class's equals, hashCode and copy.
     */
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("count")
    var count: Int = 0

    @SerializedName("page")
    var page: String? = null

    @SerializedName("toUserId")
    var toUserId: String? = null

}
