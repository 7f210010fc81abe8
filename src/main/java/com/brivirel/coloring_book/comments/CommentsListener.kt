package com.brivirel.coloring_book.comments

import com.brivirel.coloring_book.data.model.social.local.User

interface CommentsListener {

    fun onUserClicked(user: User)

    /**
     * Deletion happens only if the implementer calls onConfirm.
     */
    fun onCommentDeleteRequested(commentId: String, ownComment: Boolean, onConfirm: () -> Unit)

    fun onCommentReport(commentId: String, reportable: Boolean, reason: String)
}
