package com.brivirel.android.transaction.manager.config

import com.brivirel.android.verification.VerificationListener
import com.brivirel.android.verification.selection.VerificationProvider

/**
 * Config for the transaction manager.
 *
 * @param apiKey the API key for the application.
 * @param secretKey the secret key for the application.
 */
data class Config(
    val apiKey: String,
    val secretKey: String,
    val adjustAppToken: String,
    val isDebug: Boolean,
    val serverUrl: String,
    val isServerEncryptionEnabled: Boolean,
    val isNeedUpdateStatus: Boolean,
    val verificationListener: VerificationListener?,
    val verificationToTrackSelector: VerificationProvider
)
