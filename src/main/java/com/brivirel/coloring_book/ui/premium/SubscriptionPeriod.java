/*
 * Lists five subscription periods as enum constants, two of them discounted.
 */
package com.brivirel.coloring_book.ui.premium;

public enum SubscriptionPeriod {
    Week, Month, Year, DiscountYear, DiscountMonth
}
