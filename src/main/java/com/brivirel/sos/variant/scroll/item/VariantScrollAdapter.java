/*
 * Builds the adapter for the scrolling offer screen and registers one view factory for each kind
 * of row.
 */
package com.brivirel.sos.variant.scroll.item;

import android.util.SparseArray;

import com.brivirel.sos.adapter.ItemAdapter;
import com.brivirel.sos.adapter.ViewTypeFactory;
import com.brivirel.sos.variant.scroll.factory.CloseFactory;
import com.brivirel.sos.variant.scroll.factory.CtaFactory;
import com.brivirel.sos.variant.scroll.factory.FeaturesFactory;
import com.brivirel.sos.variant.scroll.factory.FeaturesHeaderFactory;
import com.brivirel.sos.variant.scroll.factory.FeaturesTitleFactory;
import com.brivirel.sos.variant.scroll.factory.HeaderContainerFactory;
import com.brivirel.sos.variant.scroll.factory.IconTextFactory;
import com.brivirel.sos.variant.scroll.factory.InfoFactory;

public class VariantScrollAdapter extends ItemAdapter {

  public VariantScrollAdapter(
    SparseArray<ViewTypeFactory> viewTypeFactoryMap
  ) {
    super(viewTypeFactoryMap);
  }

  /**
   * Each factory is keyed by its layoutId, the same constant the activity passes when it creates
   * each AdapterItem. All eight row kinds the activity builds are registered, and a new row type
   * needs an entry here too.
   */
  public static VariantScrollAdapter createDefault() {
    SparseArray<ViewTypeFactory> viewTypeFactoryMap = new SparseArray<>();

    viewTypeFactoryMap.put(HeaderContainerFactory.layoutId, new HeaderContainerFactory());
    viewTypeFactoryMap.put(CloseFactory.layoutId, new CloseFactory());
    viewTypeFactoryMap.put(IconTextFactory.layoutId, new IconTextFactory());
    viewTypeFactoryMap.put(FeaturesFactory.layoutId, new FeaturesFactory());
    viewTypeFactoryMap.put(FeaturesHeaderFactory.layoutId, new FeaturesHeaderFactory());
    viewTypeFactoryMap.put(FeaturesTitleFactory.layoutId, new FeaturesTitleFactory());
    viewTypeFactoryMap.put(CtaFactory.layoutId, new CtaFactory());
    viewTypeFactoryMap.put(InfoFactory.layoutId, new InfoFactory());

    return new VariantScrollAdapter(viewTypeFactoryMap);
  }
}
