/*
 * Contract for turning a name into a File, implemented by ExpansionFileResolver.
 */
package com.brivirel.coloring_book.texture

import java.io.File

interface FileResolver {
    fun resolveFile(name: String): File
}
