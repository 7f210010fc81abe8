package com.brivirel.coloring_book.social.comment

import com.brivirel.coloring_book.paging.Page

/**
 * Paged response model
 */
data class CommentsPageModel(
    private val models: List<CommentItem>,
    private val prevPage: String?,
    private val nextPage: String?
) : Page<CommentItem> {

    /**
     * Both cursors are returned as given; null in either passes straight through.
     */
    override fun getPrevPage(): String? {
        return prevPage
    }

    override fun getNextPage(): String? {
        return nextPage
    }

    override fun getModels(): List<CommentItem> {
        return models
    }

}
