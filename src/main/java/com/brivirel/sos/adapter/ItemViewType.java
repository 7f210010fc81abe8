/*
 * Base for view-type factories that keep their integer type and inflate the matching layout.
 * Subclasses still implement createViewHolder.
 */
package com.brivirel.sos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemViewType implements ViewTypeFactory {

    // The view type doubles as the layout resource to inflate.
    final int viewType;

    public ItemViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public View inflateView(Context context, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false gives the view the parent's layout params and
        // leaves attaching it to the RecyclerView.
        return LayoutInflater.from(context).inflate(getViewType(), viewGroup, false);
    }

}
