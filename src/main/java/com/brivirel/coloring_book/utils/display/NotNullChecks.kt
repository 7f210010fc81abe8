/*
 * Returns a non-null value unchanged, or throws NullPointerException carrying the optional
 * message.
 */
package com.brivirel.coloring_book.utils.display

object NotNullChecks {

    fun <T : Any> requireNonNull(obj: T?): T =
        requireNonNull(obj, null)

    fun <T : Any> requireNonNull(obj: T?, message: String?): T = obj
            ?: throw NullPointerException(message)
}
