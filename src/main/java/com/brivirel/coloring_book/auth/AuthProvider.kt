package com.brivirel.coloring_book.auth

import android.content.Intent
import android.os.Bundle

/**
 * Contract of an auth provider, which provides authentication facility.
 */
interface AuthProvider {
    /**
     * Attempts to authenticate with this provider
     * @param options Authentication requisites
     */
    fun login(options: Bundle)

    /**
     * Produces logout
     */
    fun logout()

    /**
     * Activity result handler
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Called when the screen that holds the provider goes away
     */
    fun release() {}
}
