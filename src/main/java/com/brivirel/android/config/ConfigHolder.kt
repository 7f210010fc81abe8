package com.brivirel.android.config

/**
 * The parsed platforms config (assets/platforms_config.json): one entry per distribution type.
 */
class ConfigHolder(
    val platformDistributionConfigs: List<PlatformDistributionConfig>
)
