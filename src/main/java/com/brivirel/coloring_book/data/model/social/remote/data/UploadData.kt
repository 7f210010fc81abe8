/*
 * Carries the media id returned after an upload, null when absent.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Struct to handle upload media requests
 */

data class UploadData(
        @SerializedName("mediaId")
        var mediaId: String? = null

) : BaseData() {

    /**
     * Defaults to an empty list, outside equals and copy.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = arrayListOf()
}
