/*
 * Raised when free storage is at or below the expansion size estimate.
 */
package com.brivirel.coloring_book.download

class NotEnoughSpaceException : ExpansionException("There is not enough space on the disk")
