/*
 * One error entry with a code, a message and parameters; List<Any> leaves parameters as Gson's
 * generic values.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

data class ErrorData(@SerializedName("code") var code: String? = null,
                     @SerializedName("message") var message: String? = null,
                     @SerializedName("parameters") var parameters: List<Any> = ArrayList())
