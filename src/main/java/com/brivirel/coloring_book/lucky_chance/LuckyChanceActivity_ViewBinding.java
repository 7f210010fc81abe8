/*
 * Binds LuckyChanceActivity's views by id and hooks the close button to onCloseClicked; unbind
 * undoes both and makes the binding unusable.
 */
package com.brivirel.coloring_book.lucky_chance;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class LuckyChanceActivity_ViewBinding implements Unbinder {
  private LuckyChanceActivity target;

  /**
   * Kept so unbind can detach the click listener it added.
   */
  private View closeButton;

  public LuckyChanceActivity_ViewBinding(final LuckyChanceActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // layout must contain every bound view.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.rouletteView = Utils.findRequiredViewAsType(source, R.id.roulette, "field 'rouletteView'", RouletteView.class);
    target.buttonAnimation = Utils.findRequiredViewAsType(source, R.id.lc_try_btn_icon, "field 'buttonAnimation'", ImageView.class);
    target.buttonAnimationInnerIcon = Utils.findRequiredViewAsType(source, R.id.lc_try_btn_icon_star, "field 'buttonAnimationInnerIcon'", ImageView.class);
    target.actionButtonTitle = Utils.findRequiredViewAsType(source, R.id.lc_try_btn_text_title, "field 'actionButtonTitle'", TextView.class);
    target.actionButtonText = Utils.findRequiredViewAsType(source, R.id.lc_try_btn_text_text, "field 'actionButtonText'", TextView.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.tryButton = Utils.findRequiredViewAsType(source, R.id.start_btn, "field 'tryButton'", RelativeLayout.class);

    closeButton = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseClicked'");
    // The debouncing listener ignores quick repeat taps, so a double tap calls onCloseClicked only
    // once.
    closeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LuckyChanceActivity target = this.target;
    // A second unbind fails because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.rouletteView = null;
    target.buttonAnimation = null;
    target.buttonAnimationInnerIcon = null;
    target.actionButtonTitle = null;
    target.actionButtonText = null;
    target.logoImage = null;
    target.tryButton = null;

    // The listener is removed so the view no longer holds a reference back to the screen.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
