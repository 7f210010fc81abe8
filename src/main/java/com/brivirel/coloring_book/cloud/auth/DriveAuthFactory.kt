package com.brivirel.coloring_book.cloud.auth

import android.app.Activity

/**
 * Creates the drive access helper of an account service for a screen.
 */
object DriveAuthFactory {

    fun createDriveHelper(provider: AuthProvider, activity: Activity, requestCode: Int): DriveHelper =
        when (provider) {
            AuthProvider.GOOGLE -> DriveHelper(activity, requestCode)
        }
}
