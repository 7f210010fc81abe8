/*
 * On every scroll, looks for the child that shows one fixed adapter position and passes what it
 * finds to onStickyChanged.
 */
package com.brivirel.sos.variant.scroll.item;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PositionScrollListener extends RecyclerView.OnScrollListener {

  private int position;

  public PositionScrollListener(int position) {
    this.position = position;
  }

  @Override public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    View stickyView = null;

    // Counts only children that come before the tracked one in child order and starts at 0, so a
    // list with no children reports state 2 for position 0.
    int maxVisiblePosition = 0;
    for (int i = 0; i < recyclerView.getChildCount(); i++) {
      View v = recyclerView.getChildAt(i);
      int adapterPosition = recyclerView.getChildAdapterPosition(v);
      if (adapterPosition == position) {
        stickyView = v;
        break;
      }
      if (maxVisiblePosition < adapterPosition) {
        maxVisiblePosition = adapterPosition;
      }
    }

    // 1: tracked item visible, 2: no visible item lies past it, 0: it is scrolled off
    if (stickyView == null) {
      int visibility = position >= maxVisiblePosition
        ? 2
        : 0;
      onStickyChanged(recyclerView, null, visibility);
    } else {
      onStickyChanged(recyclerView, stickyView, 1);
    }
  }

  public abstract void onStickyChanged(
    @NonNull RecyclerView recyclerView,
    @Nullable View stickyView,
    int position
  );
}
