package com.brivirel.coloring_book.download.expansion

import com.brivirel.coloring_book.expansion_loader.model.DirectoryData
import com.google.gson.Gson
import java.io.File

/**
 * This checks the completeness of an Expansion by verifying if all the files from serv (see scheme ../model/DirectoryData.kt) exist in the local storage
 */
class ExpansionChecker(private val expansionDirs: ExpansionDirs,
                       private val gson: Gson) {

    /**
     * Verify is current node and all the files are present in local storage
     */
    private fun verifyTree(root: File, data: DirectoryData): Boolean {
        // Each node is matched by name anywhere under root, not by its path, so any file with that
        // name counts as present.
        val availableFiles = root.walk()

        val targetFile = availableFiles.firstOrNull { it.name == data.name }
        var passed = targetFile != null && targetFile.exists()
        if (passed) {
            // Once one child fails, later children are not checked, because passed short-circuits
            // the recursive call.
            data.children.forEach {
                if (passed && verifyTree(root, it)) {
                    passed = true
                } else {
                    passed = false
                }
            }
        }
        return passed
    }


    /**
     * Verify Expansion ([DirectoryData]) from serv contains all the files and also in local storage
     */
    fun isComplete(): Boolean {
        val file = expansionDirs.schemeFile

        if (!file.exists()) {
            return false
        }

        // An unreadable or malformed scheme counts as incomplete rather than throwing.
        val fromJson = try {
            file.reader().buffered().use { gson.fromJson(it, DirectoryData::class.java) }
        } catch (e: Exception) {
            return false
        }

        // Gson returns null for an empty file, which also counts as incomplete.
        return fromJson?.let {
            verifyTree(expansionDirs.expansionDir, it)
        } ?: false
    }
}
