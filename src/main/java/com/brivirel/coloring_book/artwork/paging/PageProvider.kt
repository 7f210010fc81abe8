/*
 * Supplies one page of results for a page key and a requested size.
 */
package com.brivirel.coloring_book.artwork.paging

import io.reactivex.Maybe

interface PageProvider<T> {

    fun loadPage(page: String, pageSize: Int): Maybe<T>
}
