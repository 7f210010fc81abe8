package com.brivirel.android.config

import com.brivirel.android.AppContext
import com.brivirel.android.init.PlatformsSettings
import com.google.gson.Gson
import java.io.InputStreamReader

/**
 * Reads the platforms config from the app's assets, under the file name the settings give.
 */
class ConfigHolderFactory {
    fun getConfigHolder(settings: PlatformsSettings): ConfigHolder {
        InputStreamReader(AppContext.app.assets.open(settings.getConfigFileName()), Charsets.UTF_8).use {
            return Gson().fromJson(it, ConfigHolder::class.java)
        }
    }
}
