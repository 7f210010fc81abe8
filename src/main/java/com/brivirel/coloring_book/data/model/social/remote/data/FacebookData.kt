/*
 * Maps a sign-in response to the current user and a token, with errors kept outside data-class
 * equality.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.User
import com.google.gson.annotations.SerializedName

data class FacebookData(@SerializedName("currentUser") var user: User? = null,
                        @SerializedName("token") var token: String? = null) : BaseData() {

    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = ArrayList()

}
