/*
 * Gson model of one comment: author and object ids, text, raw and formatted creation time, like
 * count and flags for the viewer.
 */
package com.brivirel.coloring_book.data.model.social.remote.data.comments

import com.google.gson.annotations.SerializedName

/**
 * The property isCanDelete reads the JSON key "canDelete"; absent numbers default to 0 and absent
 * flags to false.
 */
data class Comment(

	@SerializedName("commentId")
	var commentId: String? = null,

	@SerializedName("userId")
	var userId: String? = null,

	@SerializedName("objectId")
	var objectId: String? = null,

	@SerializedName("content")
	var content: String? = null,

	@SerializedName("createdTime")
	var createdTime: Long = 0L,

	@SerializedName("createdTimeFormatted")
	var createdTimeFormatted: String? = null,

	@SerializedName("canDelete")
	var isCanDelete: Boolean = false,

	@SerializedName("likes")
	var likes: Long = 0L,

	@SerializedName("isLikedByYou")
	var isLikedByYou: Boolean = false


)
