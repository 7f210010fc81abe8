/*
 * Three named trial lengths, Week, Month and Year, holding no data.
 */
package com.brivirel.coloring_book.ui.premium;

public enum TrialPeriod {
    Week,
    Month,
    Year
}
