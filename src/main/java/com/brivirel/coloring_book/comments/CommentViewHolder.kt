/*
 * Row holder for one comment. bind stores the click listener through the base class, delegates
 * filling the views to a lazily created CommentViewHolder2 on the same itemView, and makes the row
 * clickable. A tap sends a CommentClickModel with the comment id to that listener, and unbind is
 * forwarded to the same delegate.
 */
package com.brivirel.coloring_book.comments

import android.view.View
import com.brivirel.coloring_book.social.comment.CommentItem
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.view.OnItemClickListener

class CommentViewHolder(private val commentsListener: CommentsListener, view: View) : BaseCommentViewHolder<CommentItem, Marker>(view), View.OnClickListener {

    private val commentsViewHolderController: CommentViewHolder2 by lazy { CommentViewHolder2(commentsListener, itemView) }

    override fun bind(model: CommentItem, isLast: Boolean, clickListener: OnItemClickListener<Marker>?) {
        super.bind(model, isLast, clickListener)
        commentsViewHolderController.bind(model, isLast)
        itemView.setOnClickListener(this)

    }

    override fun unbind() {
        super.unbind()
        commentsViewHolderController.unbind()
    }

    override fun onClick(v: View) {
        // A null commentId produces no click event.
        commentsViewHolderController.comment.commentId?.let {
            CommentClickModel(it).run {
                onClickListener?.onItemClick(itemView, adapterPosition, this)
            }
        }
    }
}
