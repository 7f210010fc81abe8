package com.brivirel.android.config

/**
 * Houston's credentials and config URL.
 */
class ApiConfig(
    val apiKey: String,
    val apiSecretKey: String,
    val configUrl: String
)
