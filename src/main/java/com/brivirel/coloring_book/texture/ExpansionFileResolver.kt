/*
 * Maps a name to "<name>.webp" in the stock images directory without checking that the file
 * exists.
 */
package com.brivirel.coloring_book.texture

import com.brivirel.coloring_book.download.expansion.ExpansionDirs
import java.io.File

class ExpansionFileResolver(private val expansionDirs: ExpansionDirs) : FileResolver {

    override fun resolveFile(name: String): File {
        return File(expansionDirs.stockImagesDir, "$name.webp")
    }
}
