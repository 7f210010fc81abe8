/*
 * Module-internal ExpansionException that always carries the fixed unzip-failure message.
 */
package com.brivirel.coloring_book.download

internal class UnzipException : ExpansionException("Failed to unzip")
