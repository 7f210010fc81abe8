package com.brivirel.android.verification.data

/**
 * The outcome of a purchase verification.
 */
enum class Status {
    VALID,
    INVALID,
    CANNOT_VERIFY
}
