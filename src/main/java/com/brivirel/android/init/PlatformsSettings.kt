/*
 * Supplies the platform settings that init flows read. Storage, offline mode and config file name
 * have defaults; all other settings must be implemented.
 */
package com.brivirel.android.init

import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.verification.selection.VerificationProvider
import com.brivirel.android.verification.selection.VerificationSelector

interface PlatformsSettings {
    /**
     * The default creates a new `VerificationSelector` on every call.
     */
    fun getStorage(): VerificationProvider = VerificationSelector()

    fun getConfigProvider(): PremiumConfiguration

    fun isOfflineMode(): Boolean = false

    fun isAnalyticsEnabled(): Boolean

    fun isTrackingEnabled(): Boolean

    fun isTestMode(): Boolean

    fun isDebugMode(): Boolean

    fun getDistributionType(): DistributionType

    fun getConfigFileName(): String = "platforms_config.json"
}
