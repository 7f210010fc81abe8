/*
 * Maps a paged activity response: notifications, user and media lists, tokens for the neighbouring
 * pages, and a count of remaining items.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.Notification
import com.brivirel.coloring_book.data.model.social.local.User
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps these
 * defaults for keys absent from the JSON.
 */
data class ActivityData(@SerializedName("notifications") var notifications: List<Notification>? = ArrayList(),
                        @SerializedName("users") override var users: List<User>? = ArrayList(),
                        @SerializedName("media") override var media: List<Media>? = ArrayList(),
                        @SerializedName("prevPage") var prevPage: String? = null,
                        @SerializedName("nextPage") var nextPage: String? = null,
                        @SerializedName("itemsLeft") var itemsLeft: Int = 0) : BaseMediaData() {

    /**
     * Declared in the body, so it is excluded from equals, hashCode, toString and copy.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = ArrayList()

}
