/*
 * Holds one page of users with previous and next page cursors and the number of items left, which
 * stays 0 when absent.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.User
import com.google.gson.annotations.SerializedName

/**
 * Struct to handle user list requests
 */
data class UsersData(
        @SerializedName("users")
        var users: List<User>? = arrayListOf(),

        @SerializedName("prevPage")
        var prevPage: String? = null,

        @SerializedName("nextPage")
        var nextPage: String? = null,

        @SerializedName("itemsLeft")
        var itemsLeft: Int = 0

) : BaseData() {

    /**
     * Sits outside the constructor, so data-class equality compares only the page fields.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = arrayListOf()
}
