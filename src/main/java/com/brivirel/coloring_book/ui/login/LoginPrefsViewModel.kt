/*
 * Turns off the warning flag or turns on the warning-badge flag in preferences, using the
 * preferences and connectivity passed to the shared connectivity view model base.
 */
package com.brivirel.coloring_book.ui.login

import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class LoginPrefsViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity
) : ConnectivityViewModel(prefsRepository, connectivity) {

    fun clearAccountAttached() {
        prefsRepository.isNeedToShowWarning().set(false)
    }

    fun markAccountAttached() {
        prefsRepository.isNeedToShowWarningBadge().set(true)
    }
}
