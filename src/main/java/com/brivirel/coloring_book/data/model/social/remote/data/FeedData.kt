/*
 * Holds a decoded feed page: Gson fills the users and media overrides of BaseMediaData, a hash
 * sum, the previous and next page cursors and the count of items left, each keeping its default
 * when its key is absent.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User
import com.google.gson.annotations.SerializedName

/**
 * Struct to handle feed requests
 */

data class FeedData(
        @SerializedName("users")
        override var users: List<User>? = arrayListOf(),

        @SerializedName("media")
        override var media: List<Media>? = arrayListOf(),

        @SerializedName("hashSum")
        var hashSum: String? = null,

        @SerializedName("prevPage")
        var prevPage: String? = null,

        @SerializedName("nextPage")
        var nextPage: String? = null,

        @SerializedName("itemsLeft")
        var itemsLeft: Int = 0
) : BaseMediaData() {

    /**
     * Declared in the body rather than the constructor, so equals, hashCode, copy and toString
     * leave errors out.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = arrayListOf()
}
