/*
 * Failure reason with the key other_internet_error, for missed-trace attributes.
 */
package com.brivirel.android.houston.web

class OtherInternetErrorReason : FailureReason() {

    override val reasonKey: String
        get() = "other_internet_error"
}
