/*
 * The properties have custom getters, so each access reads the system again and nothing is cached.
 * The phone or tablet answer comes from the constructor flag, not from the screen.
 */
package com.brivirel.coloring_book.k.device

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.brivirel.coloring_book.data.model.social.remote.DeviceType
import com.brivirel.coloring_book.data.model.social.remote.OsType
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale

/**
 * What the content and social servers are told about this device.
 */
class DeviceInfo(
        private val context: Context,
        private val isTablet: Boolean
) {
    val deviceType: Int
        get() = if (isTablet) DeviceType.TABLET else DeviceType.PHONE

    val model: String
        get() = Build.MODEL

    val platform: Int
        get() = OsType.ANDROID

    /** Null when the advertising id can't be had. */
    val advertisingInfo: AdvertisingIdClient.Info?
        get() = try {
            // This call blocks, and it throws when made on the main thread; here that failure also
            // becomes null.
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: Exception) {
            null
        }

    val osVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * Only the language code, such as "en", without the country.
     */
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
