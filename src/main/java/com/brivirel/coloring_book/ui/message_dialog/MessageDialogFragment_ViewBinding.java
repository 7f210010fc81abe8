/*
 * Binds the dialog's title, message and regards text views and wires the positive button to
 * onPositiveButtonClicked. unbind clears these fields and the click listener, and works only once
 * per binding.
 */
package com.brivirel.coloring_book.ui.message_dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class MessageDialogFragment_ViewBinding implements Unbinder {
  private MessageDialogFragment target;

  private View positiveButtonView;

  @UiThread
  public MessageDialogFragment_ViewBinding(final MessageDialogFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the layout lacks a view, unlike an optional binding.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'titleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.text_view_message, "field 'messageTextView'", TextView.class);
    target.regardsTextView = Utils.findRequiredViewAsType(source, R.id.text_view_regards, "field 'regardsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_positive, "method 'onPositiveButtonClicked'");
    positiveButtonView = view;
    // The debouncing listener ignores rapid repeated taps, so one quick burst of clicks notifies
    // the listener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MessageDialogFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.messageTextView = null;
    target.regardsTextView = null;

    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
  }
}
