/*
 * ButterKnife view binding for BaseAlertDialog. The constructor looks up the five views by id,
 * stores them in the dialog's package-private fields, and routes clicks on the two button views to
 * onPositiveBtnClicked and onNegativeBtnClicked. unbind() reverses all of this once.
 */
package com.brivirel.coloring_book.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class BaseAlertDialog_ViewBinding implements Unbinder {
  private BaseAlertDialog target;

  private View positiveBtnView;
  private View negativeBtnView;

  public BaseAlertDialog_ViewBinding(BaseAlertDialog target, View view) {
    this.target = target;

    // The lookups are "required": ButterKnife fails binding when an id is missing or has the wrong
    // view type, and the quoted names appear in that error.
    target.graphicImg = Utils.findRequiredViewAsType(view, R.id.graphic_img, "field 'graphicImg'", ImageView.class);
    target.titleTxt = Utils.findRequiredViewAsType(view, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.messageTxt = Utils.findRequiredViewAsType(view, R.id.message_txt, "field 'messageTxt'", TextView.class);

    View positiveBtnClickView = Utils.findRequiredView(view, R.id.positive_btn, "method 'onPositiveBtnClicked'");
    target.positiveBtn = Utils.castView(positiveBtnClickView, R.id.positive_btn, "field 'positiveBtn'", TextView.class);
    positiveBtnView = positiveBtnClickView;
    // The debouncing listener drops a second click that comes in quick succession, so a double tap
    // does not notify the listener twice.
    positiveBtnClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveBtnClicked();
      }
    });

    View negativeBtnClickView = Utils.findRequiredView(view, R.id.negative_btn, "method 'onNegativeBtnClicked'");
    target.negativeBtn = Utils.castView(negativeBtnClickView, R.id.negative_btn, "field 'negativeBtn'", TextView.class);
    negativeBtnView = negativeBtnClickView;
    negativeBtnClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BaseAlertDialog target = this.target;
    // Setting target to null first makes a second unbind() hit this exception instead of touching
    // the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.graphicImg = null;
    target.titleTxt = null;
    target.messageTxt = null;
    target.positiveBtn = null;
    target.negativeBtn = null;

    // Removing the click listeners stops the button views from keeping the dialog reachable
    // through the anonymous listeners.
    positiveBtnView.setOnClickListener(null);
    positiveBtnView = null;
    negativeBtnView.setOnClickListener(null);
    negativeBtnView = null;
  }
}
