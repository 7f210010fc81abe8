/*
 * Unpacks a zip archive streamed in as an okio source into the expansion root folder. The stream
 * is first copied to a temporary file because the zip reader needs a file path. Each entry is then
 * extracted one by one. Directories are created as found, files are copied out, and entries whose
 * path would land outside the root are skipped.
 */
package com.brivirel.coloring_book.download.expansion

import net.lingala.zip4j.model.FileHeader
import net.lingala.zip4j.util.UnzipUtil
import okio.BufferedSource
import okio.buffer
import okio.sink
import java.io.File
import java.io.FileOutputStream

class ExpansionUnzipper(private val expansionDirs: ExpansionDirs) {

    private fun writeToTempFile(source: BufferedSource): File {
        // Created in the system temp directory, and removed in the finally block once extraction
        // ends or fails.
        val tempFile = File.createTempFile("tmp", ".zip")
        tempFile.sink(false).buffer()
            .use {
                it.writeAll(source)
            }
        return tempFile
    }

    fun unzip(source: BufferedSource): Array<File> {
        val sourceFile = writeToTempFile(source)

        val dirCreated = File(expansionDirs.expansionDir.toString())
        dirCreated.mkdirs()
        if (!dirCreated.isDirectory) {
            throw Exception("Not a directory")
        }

        try {
            val zip = net.lingala.zip4j.ZipFile(sourceFile.absolutePath, CharArray(0))

            val fileHeaderList = zip.fileHeaders
            for (i in 0 until fileHeaderList.size) {
                val fileHeader = fileHeaderList[i] as FileHeader
                val file = File(dirCreated.absolutePath + File.separator + fileHeader.fileName)
                // Canonical paths collapse ".." segments, so an entry named like "../x" resolves
                // outside the root and is dropped here.
                if (!isInside(dirCreated, file)) {
                    timber.log.Timber.d("Skipping entry outside of %s", dirCreated)
                    continue
                }
                if (fileHeader.isDirectory) {
                    file.mkdirs()
                } else {
                    // Files can appear before their directory entries, so the parent chain is made
                    // on demand.
                    val parent = file.parentFile

                    if (!parent.exists()) {
                        parent.mkdirs()
                    }

                    zip.getInputStream(fileHeader).use { fis ->
                        FileOutputStream(file).use { fos ->
                            val buff = ByteArray(4096)
                            var len = fis.read(buff)

                            while (len != -1) {
                                fos.write(buff, 0, len)
                                len = fis.read(buff)
                            }

                            // Applied while the output stream is still open, after every chunk has
                            // been written.
                            UnzipUtil.applyFileAttributes(fileHeader, file)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Extraction errors are only logged, so the caller still gets whatever listing the
            // folder has.
            timber.log.Timber.e(e)
        } finally {
            sourceFile.delete()
        }

        // Lists only top-level items of the root, including any left from earlier unpacks.
        return dirCreated.listFiles()
    }

    private fun isInside(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val filePath = file.canonicalPath
        return filePath == basePath || filePath.startsWith(basePath + File.separator)
    }
}
