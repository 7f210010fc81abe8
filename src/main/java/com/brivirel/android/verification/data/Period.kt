package com.brivirel.android.verification.data

/**
 * A subscription period as the store gives it.
 */
enum class Period {
    Week,
    Month,
    MonthX3,
    MonthX6,
    Year
}
