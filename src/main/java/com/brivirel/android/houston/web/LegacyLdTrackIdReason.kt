/*
 * Failure reason keyed legacy_ldtrackid; MissedTraceLogger drops traces carrying it.
 */
package com.brivirel.android.houston.web

class LegacyLdTrackIdReason : FailureReason() {

    override val reasonKey: String
        get() = "legacy_ldtrackid"

}
