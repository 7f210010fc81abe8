/*
 * Carries the integer success flag from a status response.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Struct to handle status requests
 */
data class SuccessData(
        @SerializedName("success")
        var success: Int = 0

) : BaseData() {

    /**
     * Starts empty and is ignored by data-class equality.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = arrayListOf()
}
