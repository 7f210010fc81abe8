/*
 * Row holder whose bind converts the untyped row data to the holder's type T and then renders that
 * typed value. Subclasses supply both steps.
 */
package com.brivirel.sos.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder<T extends AdapterItemData> extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(AdapterItemData object) {
        render(convert(object));
    }

    protected abstract void render(T data);

    protected abstract T convert(AdapterItemData object);

}
