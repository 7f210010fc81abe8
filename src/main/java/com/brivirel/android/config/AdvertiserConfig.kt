/*
 * Advertiser tokens for impressions, clicks and optional revenue, plus settings URL.
 */
package com.brivirel.android.config

class AdvertiserConfig(
    val impressionToken: String,
    val clickToken: String,
    val revenueToken: String?,
    val advertiserSettingsUrl: String
)
