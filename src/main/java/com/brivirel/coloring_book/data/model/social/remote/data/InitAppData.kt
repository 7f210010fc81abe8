/*
 * Holds the decoded app-initialization response: device type, current user, Facebook registration
 * data and custom messages, each null when its key is absent.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.CustomMessage
import com.brivirel.coloring_book.data.model.social.local.User
import com.google.gson.annotations.SerializedName

/**
 * Struct to handle app initialization requests
 */
data class InitAppData(

        @SerializedName("deviceType")
        var deviceType: String? = null,

        @SerializedName("currentUser")
        var user: User? = null,

        @SerializedName("facebook")
        var facebook: FacebookRegistrationData? = null,

        @SerializedName("customMessages")
        var customMessages: List<CustomMessage>? = null

) : BaseData() {

    /**
     * Lives outside the constructor, so data-class equality and copies ignore the error list; it
     * starts empty instead of null.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = arrayListOf()
}
