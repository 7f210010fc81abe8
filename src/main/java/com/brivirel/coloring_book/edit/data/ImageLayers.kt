/*
 * Mutable set of an image id and its bitmap layers; every field defaults to null, so ImageLayers()
 * starts empty.
 */
package com.brivirel.coloring_book.edit.data

import android.graphics.Bitmap

data class ImageLayers(
        var imageId: String? = null,
        var canvas: Bitmap? = null,
        var circuit: Bitmap? = null,
        var drawingLayer: Bitmap? = null,
        var canvasMask: Bitmap? = null,
        var texture: Bitmap? = null,
        var background: Bitmap? = null
)
