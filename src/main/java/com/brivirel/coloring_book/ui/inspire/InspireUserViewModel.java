package com.brivirel.coloring_book.ui.inspire;

import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;

/**
 * Adds no state or behavior beyond AdsAwareViewModel.
 */
public final class InspireUserViewModel extends AdsAwareViewModel {
}
