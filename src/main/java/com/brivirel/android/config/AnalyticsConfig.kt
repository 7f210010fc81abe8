/*
 * Analytics settings: the analytics key and an Adjust token, both required.
 */
package com.brivirel.android.config

class AnalyticsConfig(
    val analyticsKey: String,
    val adjustToken: String
)
