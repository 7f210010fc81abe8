/*
 * Adjust settings: app token, secret switch, secret id and info values.
 */
package com.brivirel.android.config

class AdjustSettings(
    val appToken: String,
    val isSecretEnabled: Boolean,
    val secretId: Long,
    val info1: Long,
    val info2: Long,
    val info3: Long,
    val info4: Long
)
