package com.brivirel.coloring_book.camera

import java.nio.ByteBuffer

/**
 * LegacyCamera passes the JPEG bytes, the chosen picture size and orientation 0.
 */
interface PhotoCallback {

    /**
     * Called when picture is taken
     */
    fun onPictureTaken(width: Int, height: Int, data: ByteBuffer, orientation: Int)

}
