package com.brivirel.coloring_book.utils

import com.brivirel.coloring_book.utils.prefs.AppPreferences

/**
 * The subscription prices stored in preferences, and the weekly equivalents and yearly savings
 * derived from them. A price that is unknown (zero) gives zero.
 */
class SubscriptionPriceCalculator(private val prefsRepository: AppPreferences) {

    val weeklyPrice: Double
        get() = prefsRepository.subscriptionOneWeekPrice.get()

    val monthlyPrice: Double
        get() = prefsRepository.subscriptionOneMonthPrice.get()

    val yearlyPrice: Double
        get() = prefsRepository.subscriptionOneYearPrice.get()

    val weeklyEquivalentOfMonthly: Double
        get() = monthlyPrice * MONTHS_IN_YEAR / WEEKS_IN_YEAR

    val weeklyEquivalentOfYearly: Double
        get() = yearlyPrice / WEEKS_IN_YEAR

    /**
     * What the yearly subscription saves against paying weekly for a year, as a fraction.
     */
    val yearlySavingsRatio: Double
        get() {
            val weeklyForYear = weeklyPrice * WEEKS_IN_YEAR
            return if (weeklyForYear > 0 && yearlyPrice > 0) 1 - yearlyPrice / weeklyForYear else 0.0
        }

    companion object {
        private const val WEEKS_IN_YEAR = 52.0
        private const val MONTHS_IN_YEAR = 12.0
    }
}
