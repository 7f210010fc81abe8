/*
 * Failure reason with the key request_timeout, for missed-trace attributes.
 */
package com.brivirel.android.houston.web

class RequestTimeoutReason : FailureReason() {
    override val reasonKey: String
        get() = "request_timeout"
}
