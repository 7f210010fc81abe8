/*
 * Open holder for an ldTrackId string that subclasses may extend.
 */
package com.brivirel.android.houston

open class LdTrackInfo(
    val ldTrackId: String,
)
