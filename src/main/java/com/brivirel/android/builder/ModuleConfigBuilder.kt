/*
 * Wraps a module name and the settings built by a RemoteConfigBuilder into one BaseConfigModel.
 */
package com.brivirel.android.builder

import com.brivirel.android.config.model.BaseConfigModel

class ModuleConfigBuilder(
       nameOfModule: String,
        config: RemoteConfigBuilder
) {
    val config: BaseConfigModel = BaseConfigModel(nameOfModule = nameOfModule, config = config.config)
}
