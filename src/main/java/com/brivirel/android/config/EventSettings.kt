/*
 * Wraps a single event token; the token is required and never null.
 */
package com.brivirel.android.config

class EventSettings(
    val eventToken: String
)
