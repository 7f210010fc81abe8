/*
 * Inspire help screen view model with no behavior beyond AdsAwareViewModel.
 */
package com.brivirel.coloring_book.ui.inspire

import com.brivirel.coloring_book.ui.common.AdsAwareViewModel

class InspireHelpViewModel : AdsAwareViewModel()
