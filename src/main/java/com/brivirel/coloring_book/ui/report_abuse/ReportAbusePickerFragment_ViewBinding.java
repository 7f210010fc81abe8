/*
 * Assigns the fragment's recycler view from the sheet's root view by id, failing if the view is
 * absent or not a RecyclerView, and nulls it on unbind. The target is cleared on the first unbind,
 * so a second call throws IllegalStateException.
 */
package com.brivirel.coloring_book.ui.report_abuse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ReportAbusePickerFragment_ViewBinding implements Unbinder {
  private ReportAbusePickerFragment target;

  public ReportAbusePickerFragment_ViewBinding(ReportAbusePickerFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReportAbusePickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
