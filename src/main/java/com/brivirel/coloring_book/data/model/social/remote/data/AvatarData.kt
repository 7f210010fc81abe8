/*
 * Wraps an avatar id response and its error list; the errors are outside data-class equality.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

data class AvatarData(@SerializedName("avatarId") var avatarId: String? = null) : BaseData() {
    @SerializedName("errors")
    override var responseErrors: List<ErrorData>? = ArrayList()
}
