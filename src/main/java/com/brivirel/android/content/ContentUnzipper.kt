/*
 * Extracts a password-protected zip, taken from assets or from an okio source, into dirOfContent
 * under a caller-given root, and reads and parses the JSON slides config. Both unzip methods copy
 * the archive to a temp file, create the target directory, run extractZip, delete the temp file
 * and return the directory's entries.
 */
package com.brivirel.android.content

import android.content.res.AssetManager
import com.brivirel.android.config.model.SlidesConfigModel
import com.google.gson.Gson
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.util.UnzipUtil
import okio.BufferedSource
import okio.buffer
import okio.sink
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class ContentUnzipper(private val gson: Gson,
                      private val assets: AssetManager,
                      private val zipPassword: String,
                      private val assetsZipFileName: String,
                      private val dirOfContent: String) {

    @Throws(IOException::class)
    private fun saveSourceToTempZip(source: BufferedSource): File {
        val tempZip = File.createTempFile("tmp", ".zip")
        val sink = tempZip.sink().buffer()
        // use closes the sink even if writeAll throws.
        sink.use { it.writeAll(source) }
        return tempZip
    }

    @Throws(Exception::class)
    fun unzipAssets(rootDirAddress: String): Array<File> {
        val sourceFile = copyAssetToTempZip()
        val dirCreated = File(rootDirAddress + File.separator + dirOfContent)
        // mkdirs returns false when the folder already exists, so isDirectory decides success.
        dirCreated.mkdirs()
        if (!dirCreated.isDirectory) {
            sourceFile.delete()
            throw Exception("Is not a directory")
        } else {
            extractZip(sourceFile.absolutePath, dirCreated.absolutePath, zipPassword)
            sourceFile.delete()
            // Lists top-level entries, which may include files left from earlier extractions since
            // nothing is cleared first.
            return dirCreated.listFiles()
        }
    }

    /**
     * Same steps as unzipAssets, but the archive bytes come from the caller's source, which is
     * read to the end.
     */
    fun unzipSource(rootDirAddress: String, source: BufferedSource): Array<File> {
        val sourceFile = saveSourceToTempZip(source)
        val dirCreated = File(rootDirAddress + File.separator + dirOfContent)
        dirCreated.mkdirs()
        if (!dirCreated.isDirectory) {
            sourceFile.delete()
            throw Exception("Is not a directory")
        } else {
            extractZip(sourceFile.absolutePath, dirCreated.absolutePath, zipPassword)
            sourceFile.delete()
            return dirCreated.listFiles()
        }
    }

    @Throws(IOException::class)
    private fun copyAssetToTempZip(): File {
        val inputStream = assets.open(assetsZipFileName)
        inputStream.use { _ ->
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer, 0, buffer.size)
            val tempZip = File.createTempFile("tmp", ".zip")

            val output = FileOutputStream(tempZip)
            output.use { it.write(buffer) }
            return tempZip
        }
    }

    /**
     * Any exception stops extraction and is only logged, so entries written before the failure
     * stay on disk.
     */
    private fun extractZip(zipPath: String, outputFolder: String, password: String) {
        try {
            val zipFile = ZipFile(zipPath, password.toCharArray())
            // The trailing separator keeps the prefix check to true children: /data/content2/x
            // does not start with /data/content/.
            val outputRoot = File(outputFolder).canonicalPath + File.separator

            zipFile.fileHeaders.forEach { fileHeader ->
                val outputFile = File(outputFolder + File.separator + fileHeader.fileName)

                // Entries that would resolve outside the output folder are skipped
                if (!outputFile.canonicalPath.startsWith(outputRoot)) {
                    return@forEach
                }

                if (fileHeader.isDirectory) {
                    outputFile.mkdirs()
                } else {
                    outputFile.parentFile.apply {
                        if (!exists()) {
                            mkdirs()
                        }
                    }

                    val inputStream = zipFile.getInputStream(fileHeader)
                    inputStream.use { input ->
                        val outputStream = FileOutputStream(outputFile)
                        outputStream.use { output ->
                            var readLen: Int
                            // Copies in chunks of 4096 bytes until read returns -1; a 10000-byte
                            // entry takes writes of 4096, 4096 and 1808.
                            val readBuffer = ByteArray(4096)
                            readLen = input.read(readBuffer)
                            while (readLen != -1) {
                                output.write(readBuffer, 0, readLen)
                                readLen = input.read(readBuffer)
                            }
                            // Copies the header's stored file attributes onto the file once its
                            // content is written.
                            UnzipUtil.applyFileAttributes(fileHeader, outputFile)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Because errors stop here, a wrong password or corrupt archive still lets the unzip
            // methods return normally.
            Timber.tag("D_PROMO_BLOCK").e(e)
        }
    }

    @Throws(IOException::class)
    fun readFileAsString(file: File): String {
        val stream = FileInputStream(file)
        stream.use { _ ->
            val bufferArray = ByteArray(stream.available())
            stream.read(bufferArray, 0, bufferArray.size)
            return String(bufferArray)
        }
    }

    /**
     * Keys missing from the JSON leave the matching fields null.
     */
    fun parseConfig(jsonConfigString: String): SlidesConfigModel = gson.fromJson(jsonConfigString, SlidesConfigModel::class.java)
}
