package com.brivirel.coloring_book.download

/**
 * The downloaded expansion file could not be unpacked.
 */
class FailedToUnzipException : ExpansionException("Failed to unzip")
