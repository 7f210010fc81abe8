/*
 * Gson response for adding a comment, holding the new comment's id, which is null when the key is
 * absent.
 */
package com.brivirel.coloring_book.data.model.social.remote.data.comments

import com.brivirel.coloring_book.data.model.social.remote.data.BaseData
import com.brivirel.coloring_book.data.model.social.remote.data.ErrorData
import com.google.gson.annotations.SerializedName

data class AddCommentData(

	@SerializedName("commentId")
	var commentId: String? = null

) : BaseData() {

	/**
	 * Starts empty, so a reply without an "errors" key yields no errors.
	 */
	@SerializedName("errors")
	override var responseErrors: List<ErrorData>? = listOf()
}
