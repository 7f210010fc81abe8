package com.brivirel.sos.variant.scroll;

import androidx.annotation.NonNull;

import com.brivirel.sos.ScreenState;

import java.util.ArrayList;

/**
 * Screen state for the scroll offer. skuId is the single product the activity loads and buys.
 */
public class VariantScrollViewModel extends ScreenState {

  /**
   * Placement values stored by AnchoredItem.
   */
  public enum Anchor {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_CENTER
  }

  public enum ListMode {
    SHORT_LIST,
    COMPARE_LIST
  }

  String skuId;

  VariantScrollViewModel(@NonNull VariantScrollOfferActivity activity) {
    new ArrayList<>();
    new ArrayList<>();
    Anchor closeAnchor = Anchor.TOP_LEFT;
    ListMode listMode = ListMode.SHORT_LIST;
  }
}
