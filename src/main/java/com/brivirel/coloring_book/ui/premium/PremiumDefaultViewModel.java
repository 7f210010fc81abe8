/*
 * Purchase view model for the default premium screen. It adds nothing to PurchaseViewModel and
 * only passes the preferences and connectivity helper through its package-private constructor.
 */
package com.brivirel.coloring_book.ui.premium;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.PurchaseViewModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public class PremiumDefaultViewModel extends PurchaseViewModel {

  PremiumDefaultViewModel(final AppPreferences dependencies,
                          final NetworkConnectivity networkConnectivity) {
    super(dependencies, networkConnectivity);
  }

}
