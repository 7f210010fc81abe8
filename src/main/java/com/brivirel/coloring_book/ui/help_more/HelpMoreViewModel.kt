/*
 * Help-and-more screen view model that adds no behavior, passing the preferences and connectivity
 * it receives straight to ConnectivityViewModel.
 */
package com.brivirel.coloring_book.ui.help_more

import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class HelpMoreViewModel(prefsRepository: AppPreferences, connectivity: NetworkConnectivity)
    : ConnectivityViewModel(prefsRepository, connectivity)
