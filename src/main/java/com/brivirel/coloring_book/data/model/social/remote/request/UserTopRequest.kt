/*
 * Top-list request keyed by device; period and paging are set after construction.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class UserTopRequest(
        @SerializedName("deviceId")
        override val deviceId: String
) : BaseRegisteredRequest(deviceId) {

    /**
     * Declared in the body, so equals, hashCode and copy ignore them.
     */
    @SerializedName("period")
    var period: String? = null

    @SerializedName("page")
    var page: String? = null

    @SerializedName("count")
    var count: Int = 0

}
