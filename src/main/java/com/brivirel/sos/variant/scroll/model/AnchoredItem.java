/*
 * Row data for the list header: its layout id, where its close button sits, and its close
 * callback.
 */
package com.brivirel.sos.variant.scroll.model;

import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.variant.scroll.VariantScrollViewModel;

public class AnchoredItem implements AdapterItemData {

  public int position;
  public VariantScrollViewModel.Anchor anchor;
  public CloseAnchorListener closeListener;

  public interface CloseAnchorListener {
    void onCloseClicked();
  }
}
