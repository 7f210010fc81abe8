/*
 * Gson-mapped wrapper that pairs an integer error field with a generic data payload.
 */
package com.brivirel.coloring_book.data.model.social.remote.response

import com.google.gson.annotations.SerializedName

class BaseResponse<T> {
    @SerializedName("error")
    var error: Int = 0

    @SerializedName("data")
    var data: T? = null
}
