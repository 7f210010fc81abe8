/*
 * Row data for the short features list: the feature names plus the callback its action runs.
 */
package com.brivirel.sos.variant.scroll.model;

import com.brivirel.sos.adapter.AdapterItemData;

import java.util.List;

public class FeaturesItem implements AdapterItemData {

  public List<String> features;
  public ActionListener action;

  public interface ActionListener {
    void run();
  }
}
