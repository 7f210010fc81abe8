package com.brivirel.coloring_book.render2

import java.nio.ByteBuffer

/**
 * Object to encapsulate all needed information about captured camera frame/picture
 */
data class PictureCapture(
    val width: Int, val height: Int, val data: ByteBuffer?,
    val isCompressed: Boolean, val isLegacy: Boolean, val isFront: Boolean
    , val sensorOrientation: Int
)
