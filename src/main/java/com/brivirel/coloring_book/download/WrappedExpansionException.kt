/*
 * Turns any Throwable into an ExpansionException, keeping only its message and not the throwable
 * itself as a cause.
 */
package com.brivirel.coloring_book.download

class WrappedExpansionException(ex: Throwable) : ExpansionException(ex.message)
