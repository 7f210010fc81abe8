/*
 * Failure reason with the key user_canceled, visible only inside the module.
 */
package com.brivirel.android.houston.web

internal class UserCanceledReason : FailureReason() {

    override val reasonKey: String
        get() = "user_canceled"

}
