/*
 * Error-only response; here errors is a constructor property, so it counts in equals.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

data class ErrorsData(@SerializedName("errors") override var responseErrors: List<ErrorData>? = ArrayList()) : BaseData()
