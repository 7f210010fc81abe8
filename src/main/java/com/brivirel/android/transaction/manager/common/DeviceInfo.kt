/*
 * Gathers device, app and attribution details for a Context, reading most of them again on every
 * property access. Build constants give OS and hardware fields, the package manager gives the app
 * version, the configuration gives locale and screen class, and Play services gives the
 * advertising id and tracking flag. The Adjust SDK gives adid through its public API and uuid
 * through reflection, either over the running instance or over the state it saved to disk, both
 * paths sharing findField. Lookups that can fail are caught and come back as null or false, mostly
 * after logging with Timber.
 */
package com.brivirel.android.transaction.manager.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import com.adjust.sdk.ActivityHandler
import com.adjust.sdk.ActivityState
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustInstance
import com.adjust.sdk.Util
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.lang.reflect.Field
import java.util.Locale
import timber.log.Timber

internal class DeviceInfo(
        private val context: Context
) {

    /**
     * Read once on first use, then reused by locale, country, language and screenType.
     */
    private val configuration by lazy { context.resources.configuration }

    val packageName: String
        get() = context.packageName

    val sdkVersion: String?
        get() = try {
            "android4.21.0"
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

    val adid: String?
        get() {
            return Adjust.getAdid()
        }

    // Prefers the uuid of the running Adjust instance, falls back to the persisted activity state
    val uuid: String?
        get() = getAdjustUuid() ?: readStoredUuid()

    val platform: String
        get() = "android"

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val deviceModel: String
        get() = Build.MODEL

    val devicePlatform: String
        get() = Build.MANUFACTURER

    val buildDisplay: String
        get() = Build.DISPLAY

    val cpuAbi: String
        get() {
            // SUPPORTED_ABIS exists only from API 21; below that the empty array sends the getter
            // to the older CPU_ABI field.
            val cpuAbi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Build.SUPPORTED_ABIS
            } else {
                arrayOf()
            }
            return if (cpuAbi.isNullOrEmpty()) {
                Build.CPU_ABI
            } else {
                // The first entry is the most preferred ABI, such as arm64-v8a on a 64-bit ARM
                // device.
                cpuAbi[0]
            }
        }

    val libraryVersion: String
        get() = "2.8.0.01-SNAPSHOT"

    val appVersion: String?
        get() {
            try {
                return context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                return null
            }

        }

    private val locale: Locale?
        get() {
            var locale: Locale? = null
            // From API 24 the first entry of the locale list is used; on older versions or with an
            // empty list the getter falls back to configuration.locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = configuration.locales
                locale = if (localeList != null && localeList!!.size() > 0) {
                    localeList!!.get(0)
                } else {
                    null
                }
            }
            return locale ?: configuration.locale
        }

    val country: String?
        get() {
            val locale = locale
            return locale?.country
        }

    val language: String?
        get() {
            val locale = locale
            return locale?.language
        }

    val advertisingId: String?
        get() {
            return try {
                // getAdvertisingIdInfo blocks and throws on the main thread, so this getter
                // belongs on a worker thread; any failure, such as missing Play services, gives
                // null.
                val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                advertisingIdInfo.id
            } catch (e: Exception) {
                Timber.e(e)
                null
            }

        }

    val isLimitAdTrackingEnabled: Boolean
        get() {
            return try {
                // A failed lookup reports false, the same value as tracking being allowed.
                val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                advertisingIdInfo.isLimitAdTrackingEnabled()
            } catch (e: Exception) {
                Timber.e(e)
                false
            }

        }

    // Small and normal screens count as phones, large and xlarge (4) as tablets
    @get:SuppressLint("InlinedApi")
    val screenType: String?
        get() = when (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL, Configuration.SCREENLAYOUT_SIZE_NORMAL -> "phone"
            // Undefined or unknown size classes fall through to null.
            Configuration.SCREENLAYOUT_SIZE_LARGE, 4 -> "tablet"
            else -> null
        }

    @SuppressLint("Recycle")
    fun getFacebookAttributionId(): String? {
        try {
            val contentResolver = context.contentResolver
            // Queries the content provider at this URI; no provider, no row or any exception gives
            // null.
            val uri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider")
            val projection = arrayOf("aid")
            val cursor = contentResolver.query(uri, projection, null, null, null)
            // A cursor with no first row is closed before returning null.
            if (cursor == null || !cursor!!.moveToFirst()) {
                if (cursor != null) {
                    cursor!!.close()
                }
                return null
            }

            // If aid isn't a result column, getColumnIndex returns -1, getString throws, and the
            // catch returns null.
            val attributionId = cursor!!.getString(cursor!!.getColumnIndex("aid"))
            cursor!!.close()
            return attributionId
        } catch (e: Exception) {
            return null
        }

    }

    // Reads the uuid from the private state of the running Adjust instance via reflection
    private fun getAdjustUuid(): String? {
        return try {
            val adjustInstance = Adjust.getDefaultInstance()
            // Walks AdjustInstance.activityHandler, then ActivityHandler.activityState, then
            // ActivityState.uuid; if the SDK hasn't started, a null handler or state makes
            // field.get throw, the catch returns null, and uuid falls back to readStoredUuid.
            val activityHandlerField = findField(AdjustInstance::class.java, "activityHandler")
            activityHandlerField.isAccessible = true
            val handlerInstance = activityHandlerField.get(adjustInstance)
            val activityStateField = findField(ActivityHandler::class.java, "activityState")
            activityStateField.isAccessible = true
            val stateInstance = activityStateField.get(handlerInstance)
            val uuidField = findField(ActivityState::class.java, "uuid")
            uuidField.isAccessible = true
            uuidField.get(stateInstance) as String
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

    }

    // Reads the uuid from the activity state that Adjust persists on disk
    private fun readStoredUuid(): String? {
        try {
            // A null state skips the field read and reaches the final return of null.
            val state = Util.readObject(
                context, "AdjustIoActivityState", "Activity state",
                ActivityState::class.java
            )
            if (state != null) {
                val uuidField = findField(ActivityState::class.java, "uuid")
                uuidField.isAccessible = true
                return uuidField.get(state) as String
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return null
    }

    // Looks the field up in the class and then in its superclasses
    @Throws(NoSuchFieldException::class)
    private fun findField(clazz: Class<*>, fieldName: String): Field {
        val field: Field
        try {
            // getDeclaredField sees only fields declared on this exact class, so the recursion
            // climbs the superclasses; past Object, whose superclass is null, the last
            // NoSuchFieldException propagates to the caller.
            field = clazz.getDeclaredField(fieldName)
        } catch (e: NoSuchFieldException) {
            if (clazz.getSuperclass() != null) {
                return findField(clazz.getSuperclass(), fieldName)
            } else {
                throw e
            }
        }

        return field
    }
}
