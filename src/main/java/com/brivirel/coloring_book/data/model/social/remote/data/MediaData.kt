/*
 * Carries one decoded batch of users and media through the BaseMediaData overrides, with no paging
 * fields.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User
import com.google.gson.annotations.SerializedName

/**
 * Struct to handle media requests
 */
data class MediaData(
        @SerializedName("users")
        override var users: List<User>? = arrayListOf(),

        @SerializedName("media")
        override var media: List<Media>? = arrayListOf()
) : BaseMediaData() {

    /**
     * Body-declared, so two instances with equal users and media compare equal whatever their
     * errors.
     */
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = arrayListOf()
}
