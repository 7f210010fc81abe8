package com.brivirel.coloring_book.data.model.social.local

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The device's registration on the social server, kept as one Realm record (id "1").
 */
open class DeviceRegistration : RealmObject() {

    @PrimaryKey
    @SerializedName("id")
    var id: String = ""

    @SerializedName("deviceId")
    var deviceId: String = ""

    @SerializedName("token")
    var token: String = ""
}
