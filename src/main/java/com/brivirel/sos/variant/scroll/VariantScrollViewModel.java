package com.brivirel.sos.variant.scroll;

import androidx.annotation.NonNull;

import com.brivirel.sos.ScreenState;

import java.util.ArrayList;
import java.util.List;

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
  /** The offer rows and the feature names that the list shows; the screen's delegate fills them. */
  final List<ScrollOfferData> offers;
  final List<String> features;
  Anchor closeAnchor;
  ListMode listMode;

  VariantScrollViewModel(@NonNull VariantScrollOfferActivity activity) {
    offers = new ArrayList<>();
    features = new ArrayList<>();
    closeAnchor = Anchor.TOP_LEFT;
    listMode = ListMode.SHORT_LIST;
  }
}
