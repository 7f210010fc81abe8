/*
 * Row data with one optional title; the compare table uses one per feature.
 */
package com.brivirel.sos.variant.scroll.model;

import androidx.annotation.Nullable;

import com.brivirel.sos.adapter.AdapterItemData;

public class HeaderItem implements AdapterItemData {
  @Nullable public String title;
}
