/*
 * Generated ButterKnife binding that fills HeaderFragment's toolbar and description views by id;
 * ButterKnife.bind returns it as the Unbinder the fragment stores, and unbind clears both fields.
 */
package com.brivirel.coloring_book.ui.login;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class HeaderFragment_ViewBinding implements Unbinder {
  private HeaderFragment target;

  public HeaderFragment_ViewBinding(HeaderFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so the layout must
    // contain both views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderFragment target = this.target;
    // The binding can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.descriptionTextView = null;
  }
}
