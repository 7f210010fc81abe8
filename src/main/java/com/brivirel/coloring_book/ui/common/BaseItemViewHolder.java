package com.brivirel.coloring_book.ui.common;

import android.view.View;

import com.brivirel.coloring_book.view.OnItemClickListener;

/**
 * A list row bound to one item; its click listener is kept weakly (BaseViewHolder).
 */
public abstract class BaseItemViewHolder<M, C> extends BaseViewHolder<M, C> {

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(M item, OnItemClickListener<C> onClickListener) {
        setOnClickListener(onClickListener);
    }
}
