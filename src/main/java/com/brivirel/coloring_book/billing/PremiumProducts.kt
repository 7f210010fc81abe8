package com.brivirel.coloring_book.billing

import com.brivirel.coloring_book.premium.switchmap.PremiumStatusManager

/**
 * The product offered when a screen asks for no particular one: the trial subscription.
 */
object PremiumProducts {
    fun getDefaultProduct(): String = PremiumStatusManager.trialSubscriptionId
}
