/*
 * Looks up the loading, content and error panes and the error text for an AbstractLoadingUi, all
 * as optional views, and clears them on unbind. Subclass bindings call this constructor first and
 * this unbind last.
 */
package com.brivirel.coloring_book.utils.architecture;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;
import butterknife.internal.Utils;

public class AbstractLoadingUi_ViewBinding implements Unbinder {
  private AbstractLoadingUi target;

  public AbstractLoadingUi_ViewBinding(AbstractLoadingUi target, View source) {
    this.target = target;

    // findViewById returns null when the layout lacks the id, so these fields stay null instead of
    // failing.
    target.loadingLayout = source.findViewById(R.id.loading_layout);
    target.contentLayout = source.findViewById(R.id.content_layout);
    target.errorLayout = source.findViewById(R.id.error_layout);
    target.errorTxt = Utils.findOptionalViewAsType(source, R.id.error_txt, "field 'errorTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    AbstractLoadingUi target = this.target;
    // The target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLayout = null;
    target.contentLayout = null;
    target.errorLayout = null;
    target.errorTxt = null;
  }
}
