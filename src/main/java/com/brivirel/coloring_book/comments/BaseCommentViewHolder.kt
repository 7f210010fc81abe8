/*
 * Base holder for comment list rows: it binds the row's views with ButterKnife when constructed,
 * and each bind passes the click listener to setOnClickListener. Subclasses add their own model
 * binding.
 */
package com.brivirel.coloring_book.comments

import android.view.View
import butterknife.ButterKnife
import com.brivirel.coloring_book.social.comment.CommentItem
import com.brivirel.coloring_book.ui.common.BaseViewHolder
import com.brivirel.coloring_book.view.OnItemClickListener

abstract class BaseCommentViewHolder<M : CommentItem, C>(view: View) : BaseViewHolder<M, C>(view) {

    init {
        ButterKnife.bind(this, view)
    }

    /**
     * Subclasses call super.bind first, so the listener is set before their own binding.
     */
    override fun bind(model: M, isLast: Boolean, clickListener: OnItemClickListener<C>?) {
        setOnClickListener(clickListener)
    }

}
