package com.brivirel.coloring_book.paging

/**
 * Covariant in T, so a Page<ArtworkItem> can be used as Page<PageItem>.
 */
interface Page<out T> {

    fun getPrevPage(): String?

    fun getNextPage(): String?

    fun getModels(): List<T>

}
