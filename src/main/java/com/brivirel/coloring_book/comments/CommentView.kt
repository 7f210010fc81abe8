package com.brivirel.coloring_book.comments

import android.widget.ImageView

/**
 * Actions the comment screen handles, plus binding of its like button.
 */
interface CommentView {

    fun onRefresh()

    fun onRetry()

    fun onLoadMore()

    fun onDismiss()

    fun onFollowClick()

    fun onReplyClick()

    fun onScrollEnd()

    fun bindLikeButton(likeImageView: ImageView)

}
