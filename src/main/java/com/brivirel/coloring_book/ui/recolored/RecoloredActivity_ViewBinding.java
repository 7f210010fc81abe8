/*
 * Assigns RecoloredActivity's toolbar field from the given root view, failing if the id is absent
 * or the view is not a Toolbar, and clears the field on unbind.
 */
package com.brivirel.coloring_book.ui.recolored;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class RecoloredActivity_ViewBinding implements Unbinder {
  private RecoloredActivity target;

  public RecoloredActivity_ViewBinding(RecoloredActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RecoloredActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
