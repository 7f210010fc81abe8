/*
 * Base for the notification list's view holders: construction runs ButterKnife binding on the item
 * view, and bind stores the click listener so subclasses can forward clicks through
 * onClickListener.
 */
package com.brivirel.coloring_book.ui.activity

import android.view.View
import butterknife.ButterKnife
import com.brivirel.coloring_book.social.notifications.NotificationItem
import com.brivirel.coloring_book.ui.common.BaseViewHolder
import com.brivirel.coloring_book.view.OnItemClickListener

abstract class BaseNotificationViewHolder<M : NotificationItem, C> constructor(
        itemView: View
) : BaseViewHolder<M, C>(itemView) {

    override fun bind(model: M, isLast: Boolean, listener: OnItemClickListener<C>?) {
        this.onClickListener = listener
    }

    init {
        ButterKnife.bind(this, itemView)
    }
}
