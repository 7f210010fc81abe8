/*
 * Row data for the buy row: its label, its price line and the purchase callback, which reuses the
 * features action type.
 */
package com.brivirel.sos.variant.scroll.model;

import androidx.annotation.Nullable;

import com.brivirel.sos.adapter.AdapterItemData;

public class TrialButtonItem implements AdapterItemData {
  @Nullable public String buttonText;
  @Nullable public String subtitle;
  public FeaturesItem.ActionListener action;
}
