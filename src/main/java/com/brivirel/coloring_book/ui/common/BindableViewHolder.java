package com.brivirel.coloring_book.ui.common;

import android.view.View;

import com.brivirel.coloring_book.view.OnItemClickListener;

/**
 * A list row that is bound to one item and reports clicks to the listener given with it (held
 * weakly by {@link BaseViewHolder}).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BindableViewHolder extends BaseViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Object data, OnItemClickListener listener) {
        setOnClickListener(listener);
    }
}
