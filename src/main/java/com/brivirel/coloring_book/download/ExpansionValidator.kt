/*
 * Combines three checks behind boolean methods: free storage above a fixed size estimate, package
 * completeness, and a match against the stored version.
 */
package com.brivirel.coloring_book.download

import com.brivirel.coloring_book.download.expansion.ExpansionChecker
import com.brivirel.coloring_book.download.expansion.StorageSpace

class ExpansionValidator(
        private val storageStats: StorageSpace,
        private val packageChecker: ExpansionChecker,
        private val versionValidator: VersionChecker
) {

    /**
     * The comparison is strict, so exactly 100,000,000 free bytes counts as not enough.
     */
    fun isSpaceAvailable(): Boolean = storageStats.availableBytes > EXPANSION_ESTIMATED_SIZE

    fun isPackageValid(): Boolean = packageChecker.isComplete()

    fun isVersionValid(version: String): Boolean = versionValidator.matchesVersion(version)

    companion object {
        // `MB` is decimal here, not 1,048,576.
        private const val MB = 1_000_000L
        private const val EXPANSION_ESTIMATED_SIZE = 100 * MB
    }

}
