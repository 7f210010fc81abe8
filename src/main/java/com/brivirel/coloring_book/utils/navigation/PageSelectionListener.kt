package com.brivirel.coloring_book.utils.navigation

/**
 * Callback carrying the navigation state that FirstLaunchObserver resolved (onboarding, promo,
 * consent, limited offer), for the screen to act on.
 */
interface PageSelectionListener {

    fun onNavigationAction(action: Int)
}
