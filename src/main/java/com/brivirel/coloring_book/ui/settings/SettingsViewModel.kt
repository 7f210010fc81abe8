/*
 * A settings view model that adds nothing to ConnectivityViewModel and only passes preferences and
 * connectivity through.
 */
package com.brivirel.coloring_book.ui.settings

import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class SettingsViewModel(prefsRepository: AppPreferences, connectivity: NetworkConnectivity) : ConnectivityViewModel(prefsRepository, connectivity)
