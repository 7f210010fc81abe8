package com.brivirel.sos.variant.scroll;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * Plain holder: icon is a drawable and title a string resource id, the other fields are raw text.
 */
public class ScrollOfferData {
  @DrawableRes public int icon;
  @StringRes public int title;
  public String subtitle;
  public String position;
}
