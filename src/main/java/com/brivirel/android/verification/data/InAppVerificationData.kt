/*
 * In-app purchase data that carries only the buy time required by VerificationData.
 */
package com.brivirel.android.verification.data

data class InAppVerificationData(
    override val buyTime: Long
) : VerificationData
