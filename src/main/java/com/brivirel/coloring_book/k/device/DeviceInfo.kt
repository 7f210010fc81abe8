package com.brivirel.coloring_book.k.device

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import java.util.Locale

/**
 * What the content and social servers are told about this device.
 */
class DeviceInfo(
        private val context: Context,
        private val isTablet: Boolean
) {
    val deviceType: String
        get() = if (isTablet) "tablet" else "phone"

    val model: String
        get() = Build.MODEL

    val platform: String
        get() = "android"

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val locale: String
        get() = Locale.getDefault().language

    @Suppress("DEPRECATION")
    val screenSize: Point
        get() {
            val size = Point()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
            return size
        }
}
