/*
 * Gson response for a page of users who liked something, with page cursors and a remaining count.
 */
package com.brivirel.coloring_book.data.model.social.remote.data.comments

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.BaseData
import com.brivirel.coloring_book.data.model.social.remote.data.ErrorData
import com.google.gson.annotations.SerializedName

/**
 * users defaults to null rather than empty, and nextPage is Any?, so Gson fills it with whatever
 * JSON type arrives.
 */
class LikesData(

	@SerializedName("users")
	var users: List<User>? = null,

	@SerializedName("prevPage")
	var prevPage: String? = null,

	@SerializedName("nextPage")
	var nextPage: Any? = null,

	@SerializedName("itemsLeft")
	var itemsLeft: Int = 0

) : BaseData() {

	@SerializedName("errors")
	override var responseErrors: List<ErrorData>? = listOf()
}
