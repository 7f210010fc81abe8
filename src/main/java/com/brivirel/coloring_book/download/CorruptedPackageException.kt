/*
 * An ExpansionException whose message is always the fixed corrupted-package text.
 */
package com.brivirel.coloring_book.download

class CorruptedPackageException : ExpansionException("Package is corrupted")
