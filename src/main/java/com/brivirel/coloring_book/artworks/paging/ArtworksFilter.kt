/*
 * Ties each artworks filter to a tab position; fromPosition returns null for positions outside 0
 * to 2.
 */
package com.brivirel.coloring_book.artworks.paging

enum class ArtworksFilter(val position: Int) {
    ALL(0), CREATED(1), PUBLISHED(2);

    companion object {
        fun fromPosition(position: Int): ArtworksFilter? {
            return values().firstOrNull { it.position == position }
        }
    }
}
