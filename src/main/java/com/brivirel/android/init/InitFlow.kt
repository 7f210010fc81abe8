/*
 * Entry point through which each init flow starts the modules from a config holder.
 */
package com.brivirel.android.init

import com.brivirel.android.config.ConfigHolder

interface InitFlow {
    fun initialize(configHolder: ConfigHolder)
}
