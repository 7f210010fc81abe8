package com.brivirel.coloring_book.edit.config

import android.app.ActivityManager
import android.content.Context
import com.brivirel.coloring_book.App
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.utils.prefs.AppPreferences

/**
 * If the device is weak, then the feature that smoothes the filling will be disabled.
 */
class WeakDeviceDetector {

    private val prefsRepository: AppPreferences = ColoringBookComponent.getInstance().appSettings

    private fun configureFillParamsInternal() {
        val am = App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val configInfo = am.deviceConfigurationInfo
        // Smooth fill needs OpenGL ES 3.0 or newer
        val supportsEs3 = configInfo.reqGlEsVersion >= 0x30000
        // Overwrites any earlier stored value with the detected result.
        prefsRepository.isSmoothFillEnabled().set(supportsEs3)
    }

    /**
     * Configures the feature only when the stored config version is older than the current one.
     */
    fun configureFillParams() {
        val versionProperty = prefsRepository.fillConfigVersion
        val version = versionProperty.get()
        if (version < CONFIG_VERSION) {
            configureFillParamsInternal()
            // Saved only after detection, so if detection throws, the check repeats on the next
            // call.
            versionProperty.set(CONFIG_VERSION)
        }
    }

    companion object {

        /**
         * Raising this reruns detection once on devices that stored a lower value.
         */
        private const val CONFIG_VERSION = 1
    }
}
