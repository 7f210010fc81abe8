/*
 * Owns a background HandlerThread and its Handler for camera work; call startThread before using
 * handler, and stopThread lets queued messages finish, joins, then clears both.
 */
package com.brivirel.coloring_book.camera.capture

import android.os.Handler
import android.os.HandlerThread

internal class CameraThread {
    private var thread: HandlerThread? = null

    var handler: Handler? = null
        private set

    fun startThread() {
        thread = HandlerThread("CameraThreadWrapper")
        thread?.start()
        handler = Handler(thread?.looper)
    }

    fun stopThread() {
        thread?.quitSafely()
        try {
            thread?.join()
            thread = null
            handler = null
        } catch (e: InterruptedException) { }
    }
}
