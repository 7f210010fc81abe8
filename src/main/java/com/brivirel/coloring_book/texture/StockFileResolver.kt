/*
 * Maps a name to "stock_<name>.webp" in the same stock images directory, and implements
 * TextureFileResolver.
 */
package com.brivirel.coloring_book.texture

import com.brivirel.coloring_book.download.expansion.ExpansionDirs
import java.io.File

class StockFileResolver(private val expansionDirs: ExpansionDirs) : TextureFileResolver {

    override fun resolveFile(name: String): File {
        return File(expansionDirs.stockImagesDir, "stock_$name.webp")
    }
}
