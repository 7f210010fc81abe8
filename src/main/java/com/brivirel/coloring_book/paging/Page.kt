/*
 * A page of models with nullable previous and next page strings.
 */
package com.brivirel.coloring_book.paging

interface Page<out T> {

    val prevPage: String?

    val nextPage: String?

    val models: List<T>

}
