/*
 * Pairs a comment with its optional author; isBlank is mutable and defaults to false.
 */
package com.brivirel.coloring_book.social.comment

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.comments.Comment

data class CommentModel(
    val comment: Comment,
    val authorUser: User?,
    var isBlank: Boolean = false
) : CommentItem
