package com.brivirel.coloring_book.comments

import com.brivirel.coloring_book.data.model.social.local.User

interface CommentsListener {

    fun onUserClicked(user: User)

    /**
     * The like is sent with the comment's current state; actionLikeError redraws the like icon.
     */
    fun onCommentLikeClick(commentId: String, isLiked: Boolean, actionLikeError: () -> Unit)

    fun onCommentReport(commentId: String, isReply: Boolean, reason: String?)
}
