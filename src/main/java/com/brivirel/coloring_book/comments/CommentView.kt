/*
 * Declares the callbacks a comment screen answers for row taps, and a hook for binding a like
 * button.
 */
package com.brivirel.coloring_book.comments

import android.widget.ImageView

interface CommentView {

    fun onCommentClick()

    fun onLikesClick()

    fun onArtworkLikeClick()

    fun onFollowClick()

    fun onReplyClick()

    fun onRecolorClick()

    fun bindLikeButton(likeImageView: ImageView)

}
