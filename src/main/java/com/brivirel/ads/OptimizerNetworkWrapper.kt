/*
 * Contract for ad-network wrappers loaded by reflection, with a single untyped exec entry point
 * taking a command then arguments.
 */
package com.brivirel.ads

interface OptimizerNetworkWrapper {

    companion object {
        const val CALL_INIT = "init"
        const val CALL_SET_REPORT_LOCATION = "setReportLocation"
        const val CALL_UPDATE_CONSENT = "updateConsent"
        const val CALL_ENABLE_TEST_ADS = "enableTestAds"
    }

    fun exec(vararg args: Any?)
}
