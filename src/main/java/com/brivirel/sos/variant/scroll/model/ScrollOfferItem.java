/*
 * Row data wrapping one offer's icon, title and text for its row.
 */
package com.brivirel.sos.variant.scroll.model;

import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.variant.scroll.ScrollOfferData;

public class ScrollOfferItem implements AdapterItemData {
  public ScrollOfferData offer;
}
