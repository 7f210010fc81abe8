/*
 * Connectivity view model for the users screen that remembers the selected ranking tab. When
 * showFullscreenAdOnBack is called, it reports to InterstitialAdController only for the followers
 * and following tabs; other tabs report nothing.
 */
package com.brivirel.coloring_book.ui.users

import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.model.users.RankingType
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class UsersTabPresenter(
        prefsRepository: AppPreferences,
        connectivity: NetworkConnectivity
) : ConnectivityViewModel(prefsRepository, connectivity) {

    /**
     * Starts on LIKES, so a call before any tab is chosen tracks nothing.
     */
    var currentTab: RankingType = RankingType.LIKES

    override fun showFullscreenAdOnBack() {
        when (currentTab) {
            RankingType.FOLLOWERS -> InterstitialAdController.trackBackFromFollowers()
            RankingType.FOLLOWING -> InterstitialAdController.trackBackFromFollowing()
            else -> {}
        }
    }
}
