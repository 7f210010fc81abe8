/*
 * Connects EditActivity's toolbar, navigation badge and root layout fields to views looked up by
 * id in the given source view, and clears them again on unbind.
 */
package com.brivirel.coloring_book.edit;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  /**
   * Each lookup requires the view to exist with the given type; the quoted field name is used in
   * the failure message.
   */
  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navBadge = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.nav_badge, "field 'navBadge'", ImageView.class);
    target.rootContentView = Utils.findRequiredViewAsType(source, com.brivirel.mandala.coloring.book.R.id.root_layout, "field 'rootContentView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.navBadge = null;
    target.rootContentView = null;
  }
}
