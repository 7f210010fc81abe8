/*
 * Connects the layout of CustomPaletteUpsellDialogActivity to its fields and click handlers. The
 * constructor looks up each view by id under source, assigns the timer button and its image and
 * texts to the activity, and attaches debouncing click listeners that call onWatchVideoClicked,
 * onGetPremiumClicked and onCloseClicked. unbind reverses this by clearing the activity's fields
 * and the listeners; it can run only once, and a second call throws IllegalStateException.
 */
package com.brivirel.coloring_book.custom_palette;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class CustomPaletteUpsellDialogActivity_ViewBinding implements Unbinder {
  private CustomPaletteUpsellDialogActivity target;

  /**
   * These views are kept only so that unbind can detach their click listeners.
   */
  private View timerBtnView;
  private View getPremiumBtnView;
  private View closeBtnView;

  public CustomPaletteUpsellDialogActivity_ViewBinding(
      final CustomPaletteUpsellDialogActivity target, View source) {
    this.target = target;

    View view;
    // The timer button is both a field and a click target, so one lookup serves both; a missing
    // required id fails here with the given description.
    view = Utils.findRequiredView(source, R.id.timer_btn, "field 'timerBtn' and method 'onWatchVideoClicked'");
    target.timerBtn = Utils.castView(view, R.id.timer_btn, "field 'timerBtn'", ViewGroup.class);
    timerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWatchVideoClicked();
      }
    });
    target.timerBtnImg = Utils.findRequiredViewAsType(source, R.id.timer_btn_img, "field 'timerBtnImg'", ImageView.class);
    target.timerBtnText = Utils.findRequiredViewAsType(source, R.id.timer_btn_txt, "field 'timerBtnText'", TextView.class);
    target.timerBtnSubTxt = Utils.findRequiredViewAsType(source, R.id.timer_btn_sub_txt, "field 'timerBtnSubTxt'", TextView.class);
    // The premium and close buttons are click targets only, so they are found but not stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.get_premium_btn, "method 'onGetPremiumClicked'");
    getPremiumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetPremiumClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseClicked'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override public void unbind() {
    CustomPaletteUpsellDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timerBtn = null;
    target.timerBtnImg = null;
    target.timerBtnText = null;
    target.timerBtnSubTxt = null;

    timerBtnView.setOnClickListener(null);
    timerBtnView = null;
    getPremiumBtnView.setOnClickListener(null);
    getPremiumBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
