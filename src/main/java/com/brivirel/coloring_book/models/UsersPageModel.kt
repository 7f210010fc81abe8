/*
 * One page of user items together with the keys of its previous and next pages.
 */
package com.brivirel.coloring_book.models

import com.brivirel.coloring_book.paging.Page

data class UsersPageModel(
    override val models: List<UserItem>,
    override val prevPage: String?,
    override val nextPage: String?
) : Page<UserItem>
