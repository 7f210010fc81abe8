package com.brivirel.coloring_book.data.model.social.local

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * What a custom message is about: its type, the media and who started it.
 */
open class Info : RealmObject() {

    @SerializedName("type")
    var type: String? = null

    @SerializedName("mediaId")
    var mediaId: String? = null

    @SerializedName("initiator")
    var initiator: String? = null
}
