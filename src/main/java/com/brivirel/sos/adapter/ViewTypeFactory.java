/*
 * Builds the holder for one view type from a context and the parent group.
 */
package com.brivirel.sos.adapter;

import android.content.Context;
import android.view.ViewGroup;

public interface ViewTypeFactory extends ItemMarker {
    ItemViewHolder<? extends AdapterItemData> createViewHolder(Context context, ViewGroup viewGroup);
}
