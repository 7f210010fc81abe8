/*
 * Contract for turning a texture name into a File, implemented by StockFileResolver.
 */
package com.brivirel.coloring_book.texture

import java.io.File

interface TextureFileResolver {
    fun resolveFile(name: String): File
}
