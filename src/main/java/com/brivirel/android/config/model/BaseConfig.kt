/*
 * Groups download address, API credentials, archive password, bundled archive name and version.
 */
package com.brivirel.android.config.model

data class BaseConfig(
    val urlForDownload: String,
    val apiKey: String,
    val apiSecret: String,
    val zipPassword: String,
    val assetsZipFileName: String,
    val version: String
)
