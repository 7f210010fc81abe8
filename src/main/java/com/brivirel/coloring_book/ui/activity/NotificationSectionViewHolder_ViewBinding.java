/*
 * Binds a notification section row to its layout: the constructor finds the required description
 * text view under the row's view and stores it on the holder, and unbind clears that reference.
 */
package com.brivirel.coloring_book.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public final class NotificationSectionViewHolder_ViewBinding implements Unbinder {
  private NotificationSectionViewHolder target;

  public NotificationSectionViewHolder_ViewBinding(NotificationSectionViewHolder target,
      View source) {
    this.target = target;

    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description, "field 'descriptionTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    NotificationSectionViewHolder target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTextView = null;
  }
}
