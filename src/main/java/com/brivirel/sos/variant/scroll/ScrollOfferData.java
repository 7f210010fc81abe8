package com.brivirel.sos.variant.scroll;

import androidx.annotation.StringRes;

/**
 * Plain holder: title is a string resource id, the other fields are raw text.
 */
public class ScrollOfferData {
  @StringRes public int title;
  public String subtitle;
  public String position;
}
