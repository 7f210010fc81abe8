/*
 * Binds the notifications screen's views and resources onto the activity before its setup runs.
 * The empty view is optional and left null when the layout lacks it, while the list, the
 * pull-to-refresh container and the toolbar are required. It also copies two spacing values and
 * the initial prefetch count from resources; unbind clears only the four view fields.
 */
package com.brivirel.coloring_book.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.EmptyView;
import com.brivirel.mandala.coloring.book.R;

public class NotificationsActivity_ViewBinding implements Unbinder {
  private NotificationsActivity target;

  public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
    this.target = target;

    target.emptyView = Utils.findOptionalViewAsType(source, R.id.empty_recycler_view, "field 'emptyView'", EmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.spacing = res.getDimensionPixelSize(R.dimen.my_artworks_space);
    target.spacingBottom = res.getDimensionPixelSize(R.dimen.my_artworks_space_bottom);
    // This integer later serves both as the layout manager's initial prefetch count and as the
    // page size for loading notifications.
    target.initialPrefetchItemCount = res.getInteger(R.integer.item_notifications_initial_prefetch_count);
  }

  @Override
  public void unbind() {
    NotificationsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
    target.swipeRefresh = null;
    target.toolbar = null;
  }
}
