/*
 * Stores the installer's package name in a platform preference and answers isReady from it. init
 * must run before any other call, because it assigns the lateinit application and preference. Only
 * the first init call has any effect. isReady is true only when the installer is not
 * com.android.vending and the build is not flagged as OEM.
 */
package com.brivirel.platforms.oem

import android.app.Application
import android.content.pm.PackageManager
import com.brivirel.android.common.prefs.PlatformPreferences
import com.brivirel.android.attribution2.AttributionState
import com.f2prateek.rx.preferences2.Preference

/**
 * Helper class that helps us determine current app state
 */
object OemInstallerHelper : AttributionState {

    private const val NO_INSTALLER = "no installer"
    private const val VENDING_INSTALLER = "com.android.vending"

    private lateinit var app: Application
    private var oemBuild: Boolean = false
    private lateinit var installerPreference: Preference<String>

    fun init(app: Application, oemBuild: Boolean) {
        // A repeated init returns here, so the first application and oemBuild flag stay in effect.
        if (this::app.isInitialized) {
            return
        }
        this.app = app
        this.oemBuild = oemBuild
        installerPreference = PlatformPreferences.getInstance(this.app).getFourthValue()
        cacheInstallerName()
    }

    private fun cacheInstallerName() {
        val cachedInstaller = installerPreference.get()
        // Only a missing or empty cached value triggers a package-manager lookup. A null or empty
        // installer is stored as the no-installer marker, so later launches reuse the stored
        // value.
        if (cachedInstaller.isNullOrEmpty()) {
            val packageManager: PackageManager = app.packageManager
            val installerPackageName = packageManager.getInstallerPackageName(app.packageName).let {
                if (it.isNullOrEmpty()) NO_INSTALLER else it
            }
            installerPreference.set(installerPackageName)
        }
    }

    override fun isReady(): Boolean {
        return VENDING_INSTALLER != getInstallerName()
                && !oemBuild
    }

    /**
     * Retrieves name of the app store used to install the app.
     */
    fun getInstallerName(): String = installerPreference.get()
}
