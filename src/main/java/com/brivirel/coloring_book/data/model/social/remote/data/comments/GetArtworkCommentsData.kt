/*
 * Gson response for a page of artwork comments: an optional author comment, page cursors, a
 * remaining count, and the page's users and comments.
 */
package com.brivirel.coloring_book.data.model.social.remote.data.comments

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.BaseData
import com.brivirel.coloring_book.data.model.social.remote.data.ErrorData
import com.google.gson.annotations.SerializedName

/**
 * Missing lists stay empty rather than null, and itemsLeft defaults to 0.
 */
data class GetArtworkCommentsData(

	@SerializedName("authorComment")
	var authorComment: Comment? = null,

	@SerializedName("prevPage")
	var prevPage: String? = null,

	@SerializedName("nextPage")
	var nextPage: String? = null,

	@SerializedName("itemsLeft")
	var itemsLeft: Long = 0L,

	@SerializedName("users")
	var users: List<User> = listOf(),

	@SerializedName("comments")
	var comments: List<Comment> = listOf()
) : BaseData() {

	/**
	 * Defaults to empty, like the other lists.
	 */
	@SerializedName("errors")
	override var responseErrors: List<ErrorData>? = listOf()
}
