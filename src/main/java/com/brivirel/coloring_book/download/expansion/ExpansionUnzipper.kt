package com.brivirel.coloring_book.download.expansion

import j.a.a.f.i_2
import j.a.a.h.d_2
import l.h_2
import l.p_2
import java.io.File
import java.io.FileOutputStream

class ExpansionUnzipper(private val expansionDirs: ExpansionDirs) {

    private fun writeToTempFile(source: h_2): File {
        val tempFile = File.createTempFile("tmp", ".zip")
        p_2.a(p_2.a(tempFile, false))
            .use {
                it.a(source)
            }
        return tempFile
    }

    fun unzip(source: h_2): Array<File> {
        val sourceFile = writeToTempFile(source)

        val dirCreated = File(expansionDirs.expansionDir.toString())
        dirCreated.mkdirs()
        // mkdirs returns false when the directory already exists, so its result is ignored and
        // isDirectory decides instead.
        if (!dirCreated.isDirectory) {
            throw Exception("Not a directory")
        }

        try {
            val zip = j.a.a.a(sourceFile.absolutePath, CharArray(0))

            val fileHeaderList = zip.a()
            for (i in 0 until fileHeaderList.size) {
                val fileHeader = fileHeaderList[i] as i_2
                val file = File(dirCreated.absolutePath + File.separator + fileHeader.i())
                // Entries that resolve outside the target, such as "../x", are skipped; canonical
                // paths also resolve symbolic links.
                if (!isInside(dirCreated, file)) {
                    o.a.a.a("Skipping entry outside of %s", dirCreated)
                    continue
                }
                if (fileHeader.o()) {
                    file.mkdirs()
                } else {
                    val parent = file.parentFile

                    // File entries may come before their directory entry, or have none, so the
                    // parent is created on demand.
                    if (!parent.exists()) {
                        parent.mkdirs()
                    }

                    zip.a(fileHeader).use { fis ->
                        FileOutputStream(file).use { fos ->
                            val buff = ByteArray(4096)
                            var len = fis.read(buff)

                            while (len != -1) {
                                fos.write(buff, 0, len)
                                len = fis.read(buff)
                            }

                            d_2.a(fileHeader, file)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure stops the remaining entries and is not rethrown; the caller gets whatever
            // top-level files exist.
            o.a.a.b(e)
        }

        return dirCreated.listFiles()
    }

    private fun isInside(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val filePath = file.canonicalPath
        // The separator suffix stops a sibling such as "expansion2" from matching the base
        // "expansion".
        return filePath == basePath || filePath.startsWith(basePath + File.separator)
    }
}
