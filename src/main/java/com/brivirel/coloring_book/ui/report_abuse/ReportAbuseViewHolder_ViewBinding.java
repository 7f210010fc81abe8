/*
 * Assigns the holder's text view from the row view by id, failing if the view is absent or not a
 * TextView, and nulls it on unbind. The target is cleared on the first unbind, so a second call
 * throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.report_abuse;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ReportAbuseViewHolder_ViewBinding implements Unbinder {
  private ReportAbuseViewHolder target;

  public ReportAbuseViewHolder_ViewBinding(ReportAbuseViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportAbuseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
