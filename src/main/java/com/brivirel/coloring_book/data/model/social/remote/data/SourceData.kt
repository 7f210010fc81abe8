/*
 * Wraps a single decoded source, left null when the response has no source key.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.Source
import com.google.gson.annotations.SerializedName

/**
 * Struct to handle source requests
 */
data class SourceData(
        @SerializedName("source")
        var source: Source? = null

) : BaseData() {

    /**
     * Kept out of the constructor, so equals and copy skip it.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = arrayListOf()
}
