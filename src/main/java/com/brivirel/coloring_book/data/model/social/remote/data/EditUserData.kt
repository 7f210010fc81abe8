/*
 * Maps a profile-edit response: the names of the modified fields, the resulting profile, and any
 * errors.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.User
import com.google.gson.annotations.SerializedName

data class EditUserData(@SerializedName("modifiedFields") var modifiedFields: List<String> = ArrayList(),
                        @SerializedName("profile") var user: User? = null) : BaseData() {

    /**
     * Kept out of the constructor, so responses with equal fields compare equal whatever their
     * errors.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = ArrayList()

}
