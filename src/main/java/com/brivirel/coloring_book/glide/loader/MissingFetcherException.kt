/*
 * Error reported when a stream fetcher has neither source to load from.
 */
package com.brivirel.coloring_book.glide.loader

class MissingFetcherException(message: String) : Exception(message)
