/*
 * Row data for the bottom close row, holding only its click callback.
 */
package com.brivirel.sos.variant.scroll.model;

import com.brivirel.sos.adapter.AdapterItemData;

public class CloseButtonItem implements AdapterItemData {
  public CloseClickListener closeListener;

  public interface CloseClickListener {
    void onCloseClicked();
  }
}
