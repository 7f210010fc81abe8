package com.brivirel.coloring_book.utils.navigation

/**
 * Callback carrying the position of the page that became selected.
 */
interface PageSelectionListener {

    fun onPageSelected(position: Int)
}
