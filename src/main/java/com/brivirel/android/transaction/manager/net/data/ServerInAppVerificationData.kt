/*
 * In-app purchase data from the server, holding only its active flag and buy time.
 */
package com.brivirel.android.transaction.manager.net.data

data class ServerInAppVerificationData(
    override val active: Boolean,
    override val buyTime: Long
) : ServerVerificationData
