/*
 * Tells whether PageStorage holds the files an image needs. Every check only tests that files
 * exist, and the checks differ in which of the circuit, canvas, drawing and background files they
 * require.
 */
package com.brivirel.coloring_book.cache

import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.storage.PageStorage

class ImageFileChecker(private val files: PageStorage) {

    /**
     * An imageType of 1 makes the circuit file optional.
     */
    fun hasFilesFor(image: Image) = hasRequiredFiles(image.id, image.isModified, image.imageType == 1)

    @Suppress("BooleanMethodIsAlwaysInverted")
    fun hasAllFiles(imageId: String) = (files.getCircuitFile(imageId).exists()
            && files.getCanvasFile(imageId).exists()
            && files.getDrawingFile(imageId).exists())

    @Suppress("BooleanMethodIsAlwaysInverted")
    fun hasBackgroundFile(imageId: String) = files.getBackgroundFile(imageId).exists()

    // unmodified images need no files; the circuit file may be skipped when it is optional
    @Suppress("BooleanMethodIsAlwaysInverted")
    fun hasRequiredFiles(imageId: String, isModified: Boolean, circuitOptional: Boolean)
            = if (isModified) {
        (circuitOptional || files.getCircuitFile(imageId).exists())
                && files.getCanvasFile(imageId).exists()
                && files.getDrawingFile(imageId).exists()
    } else {
        true
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    fun hasCircuitAndCanvas(imageId: String) = (files.getCircuitFile(imageId).exists()
            && files.getCanvasFile(imageId).exists())
}
