/*
 * Passes its preferences and connectivity arguments straight to ConnectivityViewModel and adds no
 * members of its own.
 */
package com.brivirel.coloring_book.palettes

import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class PalettesViewModel(prefsRepository: AppPreferences, connectivity: NetworkConnectivity) :
    ConnectivityViewModel(prefsRepository,connectivity)
