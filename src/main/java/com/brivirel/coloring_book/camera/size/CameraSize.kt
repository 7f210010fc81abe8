package com.brivirel.coloring_book.camera.size

/**
 * The camera code names its width-by-height value CameraSize; it is the same type as Size.
 */
typealias CameraSize = Size
