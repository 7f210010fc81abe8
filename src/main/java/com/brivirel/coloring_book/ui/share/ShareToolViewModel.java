package com.brivirel.coloring_book.ui.share;

import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;

/**
 * Base view model for the share tool fragments, for example - {@link ShareFiltersFragment}
 */
abstract class ShareToolViewModel extends AdsAwareViewModel { }
