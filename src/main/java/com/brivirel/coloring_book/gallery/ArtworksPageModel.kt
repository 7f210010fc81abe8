package com.brivirel.coloring_book.gallery

import com.brivirel.coloring_book.paging.Page

/**
 * Paged response model
 */
data class ArtworksPageModel(
    private val models: List<ArtworkItem>,
    private val prevPage: String?,
    private val nextPage: String?
) : Page<ArtworkItem> {

    /**
     * Cursors are strings passed through unchanged; either may be null.
     */
    override fun getPrevPage(): String? {
        return prevPage
    }

    override fun getNextPage(): String? {
        return nextPage
    }

    override fun getModels(): List<ArtworkItem> {
        return models
    }

}
