/*
 * Formats subscription prices from SubscriptionPriceCalculator as currency strings, and the yearly
 * savings ratio as a percent. Both formatters are built once in init from the default locale, so a
 * later change to the locale or the stored currency only shows up in a new instance. Each price
 * method follows one rule: a positive value is formatted, while zero or a negative value gives the
 * R.string.get text instead.
 */
package com.brivirel.coloring_book.utils

import android.content.res.Resources
import android.text.TextUtils
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class PriceFormatter(
    private val resources: Resources,
    private val priceCalculator: SubscriptionPriceCalculator,
    prefsRepository: AppPreferences
) {
    /**
     * Currency formatter that rounds to at most two decimals, so 1.2345 shows as "$1.23" in a US
     * English locale with US dollars.
     */
    private val currencyFormat: NumberFormat
    private val percentFormat: NumberFormat

    init {
        val currency = prefsRepository.subscriptionCurrency.get()

        currencyFormat = DecimalFormat.getCurrencyInstance(Locale.getDefault())
        currencyFormat.maximumFractionDigits = 2

        // An empty stored code keeps the locale's own currency. A non-empty code must be a valid
        // ISO 4217 code, because Currency.getInstance throws IllegalArgumentException otherwise
        // and construction fails.
        if (!TextUtils.isEmpty(currency)) {
            currencyFormat.currency = Currency.getInstance(currency)
        }

        // The percent format multiplies by 100 and drops decimals, so a ratio of 0.3 shows as
        // "30%".
        percentFormat = DecimalFormat.getPercentInstance(Locale.getDefault())
        percentFormat.maximumFractionDigits = 0
    }

    fun getMonthPriceText(): String {
        val price = priceCalculator.monthlyPrice

        return if (price > 0) currencyFormat.format(price) else resources.getString(R.string.get)
    }

    fun getMonthPricePerWeekText(): String {
        val pricePerWeek = priceCalculator.weeklyEquivalentOfMonthly

        return if (pricePerWeek > 0) currencyFormat.format(pricePerWeek) else resources.getString(R.string.get)
    }

    /**
     * Unlike the price methods, this gives null when the ratio is zero or negative, so callers
     * must handle a missing discount.
     */
    fun getDiscountText(): String? {
        val discount = priceCalculator.yearlySavingsRatio

        return if (discount > 0) percentFormat.format(discount) else null
    }

    fun getWeekPriceText(): String {
        val price = priceCalculator.weeklyPrice

        return if (price > 0) currencyFormat.format(price) else resources.getString(R.string.get)
    }

    fun getYearPriceText(): String {
        val price = priceCalculator.yearlyPrice

        return if (price > 0) currencyFormat.format(price) else resources.getString(R.string.get)
    }

    /**
     * A stored price, such as the no-ads in-app price, in the same currency format.
     */
    fun format(price: Double): String = if (price > 0) currencyFormat.format(price) else resources.getString(R.string.get)

    fun getYearPricePerWeekText(): String {
        val pricePerWeek = priceCalculator.weeklyEquivalentOfYearly

        return if (pricePerWeek > 0) currencyFormat.format(pricePerWeek) else resources.getString(R.string.get)
    }
}
