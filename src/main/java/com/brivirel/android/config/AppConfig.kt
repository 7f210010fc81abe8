package com.brivirel.android.config

import com.google.gson.annotations.SerializedName

/**
 * The settings of the platforms modules for one distribution type and premium configuration.
 * A module whose settings are absent is not started.
 */
class AppConfig(
    val premiumConfiguration: PremiumConfiguration?,
    val values: Map<String, String>,
    var ldTrackId: String?,
    val adjustSettings: AdjustSettings?,
    val eventSettings: EventSettings?,
    val analyticsConfig: AnalyticsConfig?,
    @SerializedName("houston")
    val apiConfig: ApiConfig?,
    val am3Params: Am3Params?,
    val advertiserConfig: AdvertiserConfig?,
    val transactionConfig: TransactionConfig?
) {
    fun isValid(): Boolean = premiumConfiguration != null && values != null
}
