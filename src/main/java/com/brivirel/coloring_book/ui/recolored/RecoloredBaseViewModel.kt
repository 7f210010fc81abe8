/*
 * Adds nothing to ConnectivityViewModel; it only passes the preferences and connectivity
 * dependencies through to that base class.
 */
package com.brivirel.coloring_book.ui.recolored

import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class RecoloredBaseViewModel(prefsRepository: AppPreferences, connectivity: NetworkConnectivity) :
    ConnectivityViewModel(prefsRepository, connectivity)
