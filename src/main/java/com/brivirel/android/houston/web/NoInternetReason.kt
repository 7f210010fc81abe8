/*
 * Failure reason with the key no_internet, for missed-trace attributes.
 */
package com.brivirel.android.houston.web

class NoInternetReason : FailureReason() {

    override val reasonKey: String
        get() = "no_internet"
}
