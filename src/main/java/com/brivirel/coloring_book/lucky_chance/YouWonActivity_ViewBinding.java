/*
 * Connects the activity's annotated view fields and click handlers to the inflated layout, and
 * undoes that on unbind. The constructor looks up each view in source by id, checks its type and
 * stores it in the matching package-private field of the activity, then attaches debounced click
 * listeners that forward close_btn to onCloseClicked and win_action_refresh to
 * onRefreshBtnClicked. unbind clears every field and listener and may run only once, with the
 * target field serving as the bound-or-cleared flag.
 */
package com.brivirel.coloring_book.lucky_chance;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class YouWonActivity_ViewBinding implements Unbinder {
  private YouWonActivity target;

  /**
   * Kept only so that unbind can remove the listener set on this view; refreshBtnView plays the
   * same role for the refresh button.
   */
  private View closeBtnView;

  private View refreshBtnView;

  /**
   * ButterKnife.bind(this) in the activity's onCreate leads here with the window's view as source,
   * so the fields are valid only after that call.
   */
  public YouWonActivity_ViewBinding(final YouWonActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so a layout missing any of these views can't bind.
    target.prizedImage = Utils.findRequiredViewAsType(source, R.id.prized_picture, "field 'prizedImage'", ImageView.class);
    target.prizedPalette = Utils.findRequiredViewAsType(source, R.id.palette_container, "field 'prizedPalette'", RelativeLayout.class);
    target.buttonAnimationInnerIcon = Utils.findRequiredViewAsType(source, R.id.lc_spin_again_btn_icon, "field 'buttonAnimationInnerIcon'", ImageView.class);
    target.prizedSub = Utils.findRequiredViewAsType(source, R.id.prized_sub, "field 'prizedSub'", ImageView.class);
    target.prizedSubText = Utils.findRequiredViewAsType(source, R.id.prized_sub_text, "field 'prizedSubText'", ImageView.class);
    target.discountText = Utils.findRequiredViewAsType(source, R.id.prized_sub_disclaimer, "field 'discountText'", TextView.class);
    target.prizedItemWrapper = Utils.findRequiredViewAsType(source, R.id.prize_item_wrapper, "field 'prizedItemWrapper'", RelativeLayout.class);
    target.prizedSubWrapper = Utils.findRequiredViewAsType(source, R.id.prize_sub_wrapper, "field 'prizedSubWrapper'", RelativeLayout.class);
    target.prizedText = Utils.findRequiredViewAsType(source, R.id.prize_text, "field 'prizedText'", TextView.class);
    target.takePrizeBtn = Utils.findRequiredViewAsType(source, R.id.take_prize_btn, "field 'takePrizeBtn'", RelativeLayout.class);
    target.spinAgainBtn = Utils.findRequiredViewAsType(source, R.id.spin_again_btn, "field 'spinAgainBtn'", RelativeLayout.class);
    target.takePrizeBtnIcon = Utils.findRequiredViewAsType(source, R.id.lc_take_prize_btn_icon, "field 'takePrizeBtnIcon'", ImageView.class);
    target.actionFAB = Utils.findRequiredViewAsType(source, R.id.win_action_btn, "field 'actionFAB'", FloatingActionButton.class);
    target.actionBuyFAB = Utils.findRequiredViewAsType(source, R.id.win_action_discount_btn, "field 'actionBuyFAB'", FloatingActionButton.class);
    target.actionsBlockIfVideo = Utils.findRequiredViewAsType(source, R.id.actions_block_if_video, "field 'actionsBlockIfVideo'", LinearLayout.class);
    target.actionsBlockNoVideo = Utils.findRequiredViewAsType(source, R.id.actions_block, "field 'actionsBlockNoVideo'", RelativeLayout.class);
    target.star1 = Utils.findRequiredViewAsType(source, R.id.start_1, "field 'star1'", ImageView.class);
    target.star2 = Utils.findRequiredViewAsType(source, R.id.start_2, "field 'star2'", ImageView.class);
    target.star3 = Utils.findRequiredViewAsType(source, R.id.start_3, "field 'star3'", ImageView.class);
    target.star4 = Utils.findRequiredViewAsType(source, R.id.start_4, "field 'star4'", ImageView.class);
    target.star5 = Utils.findRequiredViewAsType(source, R.id.start_5, "field 'star5'", ImageView.class);
    target.star6 = Utils.findRequiredViewAsType(source, R.id.start_6, "field 'star6'", ImageView.class);
    // The click targets are looked up without being stored in the activity, since only their
    // listeners are needed.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseClicked'");
    closeBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.win_action_refresh, "method 'onRefreshBtnClicked'");
    refreshBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    YouWonActivity target = this.target;
    // The guard makes a second unbind fail loudly rather than touch views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prizedImage = null;
    target.prizedPalette = null;
    target.buttonAnimationInnerIcon = null;
    target.prizedSub = null;
    target.prizedSubText = null;
    target.discountText = null;
    target.prizedItemWrapper = null;
    target.prizedSubWrapper = null;
    target.prizedText = null;
    target.takePrizeBtn = null;
    target.spinAgainBtn = null;
    target.takePrizeBtnIcon = null;
    target.actionFAB = null;
    target.actionBuyFAB = null;
    target.actionsBlockIfVideo = null;
    target.actionsBlockNoVideo = null;
    target.star1 = null;
    target.star2 = null;
    target.star3 = null;
    target.star4 = null;
    target.star5 = null;
    target.star6 = null;

    // Removing the listeners drops their references to the activity along with the view
    // references.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    refreshBtnView.setOnClickListener(null);
    refreshBtnView = null;
  }
}
