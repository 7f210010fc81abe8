/*
 * Finds the drawer's list and premium button by id in the inflated layout and assigns them to the
 * NavDrawerUi fields. unbind clears both fields and the stored target, so it can run only once; a
 * second call throws IllegalStateException.
 */
package com.brivirel.coloring_book.gallery.nav_drawer;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class NavDrawerUi_ViewBinding implements Unbinder {
  private NavDrawerUi target;

  public NavDrawerUi_ViewBinding(NavDrawerUi target, View source) {
    this.target = target;

    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nav_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tryPremiumBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.try_premium, "field 'tryPremiumBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    NavDrawerUi target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tryPremiumBtn = null;
  }
}
