/*
 * Exposes the current ld track id and attribution status; attribution is disabled by default.
 */
package com.brivirel.android.attribution2

interface Attribution {

    val ldTrackId: String

    val isAttributionPending: Boolean

    val isAttributionEnabled: Boolean
        get() = false
}
