/*
 * Gson response holding a waiting timeout, defaulting to 0, plus errors read from the "errors"
 * key.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.google.gson.annotations.SerializedName

data class WaitingData(

	@SerializedName("waitingTimeout")
	var waitingTimeout: Int = 0

) : BaseData() {

	@SerializedName("errors")
	override var responseErrors: List<ErrorData>? = ArrayList()
}
