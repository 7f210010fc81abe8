/*
 * Feed sort orders, each tied to a fixed position from 0 to 2.
 */
package com.brivirel.coloring_book.social2

enum class FeedSort(val position: Int) {
    USER(0),
    POPULAR(1),
    RECENT(2);

    companion object
}
