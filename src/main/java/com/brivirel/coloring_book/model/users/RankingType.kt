/*
 * Enumerates six user lists, each tagged with a fixed position from 0 to 5.
 */
package com.brivirel.coloring_book.model.users

enum class RankingType(val position: Int) {
    FOLLOWERS(0),
    FOLLOWING(1),
    LIKES(2),
    TOP_ALL_TIME(3),
    TOP_PER_MONTH(4),
    TOP_PER_WEEK(5);

    companion object
}
