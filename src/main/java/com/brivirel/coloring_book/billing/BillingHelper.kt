package com.brivirel.coloring_book.billing

import android.widget.Toast
import com.brivirel.coloring_book.App
import com.brivirel.mandala.coloring.book.R

/**
 * Tells the user that purchases can't be made now (the store's prices have not been loaded).
 */
object BillingHelper {
    fun showUnavailable() {
        Toast.makeText(App.getAppContext(), R.string.billing_unavailable, Toast.LENGTH_SHORT).show()
    }
}
