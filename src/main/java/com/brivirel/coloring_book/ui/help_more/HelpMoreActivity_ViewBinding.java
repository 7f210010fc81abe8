/*
 * Connects the activity's toolbar field to the R.id.toolbar view and clears it on unbind;
 * findRequiredViewAsType throws if that view is missing or has another type.
 */
package com.brivirel.coloring_book.ui.help_more;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class HelpMoreActivity_ViewBinding implements Unbinder {

  private HelpMoreActivity activity;

  public HelpMoreActivity_ViewBinding(HelpMoreActivity activity, View source) {
    this.activity = activity;

    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    final HelpMoreActivity activity = this.activity;
    if (activity == null) {
      // A second unbind throws, because the first call nulled the activity reference.
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;

    activity.toolbar = null;
  }

}
