/*
 * Base for user list rows: the init block binds the subclass's annotated views and click handlers
 * to this holder, and bind only passes on the click listener.
 */
package com.brivirel.coloring_book.ui.users

import android.view.View
import butterknife.ButterKnife
import com.brivirel.coloring_book.ui.common.BaseViewHolder
import com.brivirel.coloring_book.view.OnItemClickListener

abstract class BaseUserViewHolder<M : Any, C>(view: View) :
        BaseViewHolder<M, C>(view) {

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(model: M, selected: Boolean, clickListener: OnItemClickListener<C>?) {
        setOnClickListener(clickListener)
    }
}
