/*
 * View model for the finished-tree screen; it adds nothing of its own and passes preferences,
 * connectivity and the christmas repository to BaseChristmasViewModel.
 */
package com.brivirel.coloring_book.christmas.well_done_tree;

import com.brivirel.coloring_book.christmas.base.BaseChristmasViewModel;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public final class ChristmasTreeWellDoneViewModel extends BaseChristmasViewModel {

  public ChristmasTreeWellDoneViewModel(AppPreferences prefsRepository,
      NetworkConnectivity connectivity,
      ChristmasRepository christmasRepository) {
    super(prefsRepository, connectivity, christmasRepository);
  }
}
