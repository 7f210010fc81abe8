package com.brivirel.android.config

/**
 * The app configs of one distribution type, one per premium configuration.
 */
class PlatformDistributionConfig(
    val distributionType: DistributionType,
    val configs: List<AppConfig>
)
