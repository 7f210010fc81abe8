/*
 * Gson request body sending a device id, an operation id and a coin amount, with deviceId
 * overriding the property of BaseRegisteredRequest.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

import com.google.gson.annotations.SerializedName

data class CoinsRequest(
    @SerializedName("deviceId")
    override val deviceId: String,

    @SerializedName("operationId")
    val operationId: String,
    @SerializedName("amount")
    val amount: Int
) : BaseRegisteredRequest(deviceId)
