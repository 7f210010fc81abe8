/*
 * Holds an attached flag and a token; unlike its neighbours it carries no errors list.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

data class FacebookRegistrationData(@SerializedName("attached") var isAttached: Boolean = false,
                                    @SerializedName("token") var token: String? = null)
