/*
 * Reads a whole asset file into a String, decoding it as UTF-8.
 */
package com.brivirel.android.houston.asset

import android.content.res.AssetManager
import java.io.InputStreamReader

/**
 * Helper to read assets as String.
 */
internal object AssetReader {

    fun readAsString(assets: AssetManager, fileName: String): String {
        val inputStream = assets.open(fileName)
        // use closes the reader, and the asset stream with it, even when readText throws.
        InputStreamReader(inputStream, Charsets.UTF_8).use { inputStreamReader ->
            return inputStreamReader.readText()
        }
    }
}
