package com.brivirel.coloring_book.ui.inspire;

import com.brivirel.coloring_book.ui.common.BaseViewModel;

/**
 * Adds no state or behavior beyond BaseViewModel.
 */
public final class InspireAllViewModel extends BaseViewModel {
}
