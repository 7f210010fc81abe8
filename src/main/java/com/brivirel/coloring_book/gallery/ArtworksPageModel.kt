package com.brivirel.coloring_book.gallery

import com.brivirel.coloring_book.paging.Page

/**
 * Paged response model
 */
data class ArtworksPageModel(
    override val models: List<ArtworkItem>,
    override val prevPage: String?,
    override val nextPage: String?
) : Page<ArtworkItem>
