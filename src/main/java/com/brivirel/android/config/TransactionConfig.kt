/*
 * Transaction settings in which only serverUrl may be null; the two keys and the flag must always
 * be present.
 */
package com.brivirel.android.config

class TransactionConfig(
    val serverUrl: String?,
    val apiKey: String,
    val apiSecretKey: String,
    val isNeedUpdateStatus: Boolean
)
