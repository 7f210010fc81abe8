package com.brivirel.coloring_book.data.model.social.local

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A message from the social server shown once in the profile, kept in Realm until read.
 */
open class CustomMessage : RealmObject() {

    @PrimaryKey
    @SerializedName("id")
    var id: String = ""

    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("info")
    var info: Info? = null
}
