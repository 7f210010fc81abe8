package com.brivirel.coloring_book.social.comment

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.comments.Comment

data class CommentModel(
    private val comment: Comment,
    private val authorCommentUser: User?,
    var isBlank: Boolean = false
) : CommentItem {

    fun getAuthorUser() : User? {
        return authorCommentUser
    }

    fun getComment(): Comment {
        return comment
    }

}
