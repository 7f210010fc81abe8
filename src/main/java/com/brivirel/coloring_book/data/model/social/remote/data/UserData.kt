/*
 * Holds a user decoded from the profile key, not from a key named user.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.User
import com.google.gson.annotations.SerializedName

/**
 * Struct to handle user profile requests
 */
data class UserData(
        @SerializedName("profile")
        var user: User? = null

) : BaseData() {

    /**
     * Body-declared, so equality and copies see only the profile.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = arrayListOf()
}
