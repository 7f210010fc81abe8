/*
 * Pairs a module name with its BaseConfig settings.
 */
package com.brivirel.android.config.model

data class BaseConfigModel(
    val nameOfModule: String,
    val config: BaseConfig
)
