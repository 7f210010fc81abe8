package com.brivirel.coloring_book.social.comment

import com.brivirel.coloring_book.paging.Page

/**
 * Paged response model
 */
data class CommentsPageModel(
    override val models: List<CommentItem>,
    override val prevPage: String?,
    override val nextPage: String?
) : Page<CommentItem>
