/*
 * Failure reason keyed other; startTrace sets it as the default.
 */
package com.brivirel.android.houston.web

internal class OtherReason : FailureReason() {

    override val reasonKey: String
        get() = "other"

}
