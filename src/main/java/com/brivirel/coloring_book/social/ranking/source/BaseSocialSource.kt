/*
 * Common base for the social page providers; T names the raw payload type a subclass turns into
 * UsersPageModel pages.
 */
package com.brivirel.coloring_book.social.ranking.source

import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.models.UsersPageModel
import com.brivirel.coloring_book.artwork.paging.PageProvider

abstract class BaseSocialSource<T>(
    usersRepository: UserRepository
) : PageProvider<UsersPageModel> {
}
