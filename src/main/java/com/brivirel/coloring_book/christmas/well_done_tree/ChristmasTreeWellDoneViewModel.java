package com.brivirel.coloring_book.christmas.well_done_tree;

import com.brivirel.coloring_book.christmas.base.BaseChristmasViewModel;
import com.brivirel.coloring_book.connectivity.Connectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.data.repository.prefs.PreferencesRepository;

/**
 * Adds nothing to the base. Its own class lets the provider keep this screen's instance apart.
 */
public final class ChristmasTreeWellDoneViewModel extends BaseChristmasViewModel {

  public ChristmasTreeWellDoneViewModel(PreferencesRepository prefsRepository,
      Connectivity connectivity,
      ChristmasRepository christmasRepository) {
    super(prefsRepository, connectivity, christmasRepository);
  }
}
