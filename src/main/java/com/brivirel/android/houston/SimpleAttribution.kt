package com.brivirel.android.houston

/**
 * The track id of an attribution, without its config.
 */
class SimpleAttribution(ldTrackId: String) : LdTrackInfo(ldTrackId)
