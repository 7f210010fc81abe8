/*
 * Pairs each premium screen variant with its PremiumType and layout resource, one constant per
 * variant. PremiumDefaultActivity takes its layout from DEFAULT.
 */
package com.brivirel.coloring_book.ui.premium;

import com.brivirel.coloring_book.data.model.config.PremiumType;
import com.brivirel.mandala.coloring.book.R;

public enum PremiumLayout {

  DEFAULT(PremiumType.DEFAULT, R.layout.activity_premium_default),
  LIFETIME(PremiumType.LIFETIME, R.layout.activity_lifetime_premium),
  LIFETIME_REVERSE(PremiumType.LIFETIME_REVERSE, R.layout.activity_lifetime_premium_reverse),
  LIFETIME_SLIDER(PremiumType.LIFETIME_SLIDER, R.layout.activity_lifetime_premium_slider),
  LIFETIME_SLIDER_REVERSE(PremiumType.LIFETIME_SLIDER_REVERSE, R.layout.activity_lifetime_premium_slider_reverse);

  /**
   * Both values are fixed per constant, and the getters return them unchanged.
   */
  private final PremiumType premiumType;
  private final int layoutRes;

  PremiumLayout(PremiumType premiumType, int layoutRes) {
    this.premiumType = premiumType;
    this.layoutRes = layoutRes;
  }

  public int getLayoutRes() {
    return layoutRes;
  }

  public PremiumType getPremiumType() {
    return premiumType;
  }

}
