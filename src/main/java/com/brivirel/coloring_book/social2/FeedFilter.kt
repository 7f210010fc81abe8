/*
 * Feed filter options, each tied to a fixed position from 0 to 2.
 */
package com.brivirel.coloring_book.social2

enum class FeedFilter(val position: Int) {
    FOLLOWING(0),
    ALL(1),
    USERS(2);

    companion object
}
