/*
 * Binds HelpMoreActivity's root layout by id and clears it again on unbind, after which the
 * binding cannot be reused.
 */
package com.brivirel.coloring_book.help_more;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class HelpMoreActivity_ViewBinding implements Unbinder {
  private HelpMoreActivity target;

  public HelpMoreActivity_ViewBinding(HelpMoreActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not a RelativeLayout.
    target.rootContentView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootContentView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HelpMoreActivity target = this.target;
    // A second unbind fails because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContentView = null;
  }
}
