/*
 * Callback receiving the clicked view, its adapter position and its item.
 */
package com.brivirel.coloring_book.view;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View view, int position, T item);

}
