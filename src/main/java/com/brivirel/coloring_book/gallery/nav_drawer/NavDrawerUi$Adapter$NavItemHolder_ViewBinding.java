/*
 * Connects a drawer row holder to its views. The constructor finds the icon, title and badge views
 * in the row by id and stores them in the holder's fields, and unbind sets them back to null.
 * findRequiredViewAsType fails when a view is missing or has another type, so the row layout must
 * contain all three ids.
 */
package com.brivirel.coloring_book.gallery.nav_drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class NavDrawerUi$Adapter$NavItemHolder_ViewBinding implements Unbinder {
  private NavDrawerUi.Adapter.NavItemHolder target;

  public NavDrawerUi$Adapter$NavItemHolder_ViewBinding(NavDrawerUi.Adapter.NavItemHolder target,
                                                        View source) {
    this.target = target;

    target.navImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nav_image, "field 'navImage'", ImageView.class);
    target.navCategory = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nav_category, "field 'navCategory'", TextView.class);
    target.navImageBadge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nav_image_badge, "field 'navImageBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    NavDrawerUi.Adapter.NavItemHolder target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navImage = null;
    target.navCategory = null;
    target.navImageBadge = null;
  }
}
