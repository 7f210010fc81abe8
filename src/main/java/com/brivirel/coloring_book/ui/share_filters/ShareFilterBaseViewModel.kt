package com.brivirel.coloring_book.ui.share_filters

import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences

/**
 * Base view model for the share filter screens.
 */
abstract class ShareFilterBaseViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity
) : ConnectivityViewModel(prefsRepository, connectivity)
