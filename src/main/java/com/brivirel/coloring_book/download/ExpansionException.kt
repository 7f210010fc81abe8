/*
 * Open base exception for expansion errors; subclasses pass a message, which may be null, straight
 * through.
 */
package com.brivirel.coloring_book.download

open class ExpansionException : Exception {
    constructor(message: String?) : super(message)
}
