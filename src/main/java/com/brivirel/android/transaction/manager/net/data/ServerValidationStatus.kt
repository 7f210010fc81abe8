/*
 * The server's outcome for each product, with the same three values as the app-side Status.
 */
package com.brivirel.android.transaction.manager.net.data

enum class ServerValidationStatus {
    VALID,
    INVALID,
    CANNOT_VERIFY
}
