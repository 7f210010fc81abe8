/*
 * Pages through the users returned for one media item by the media repository rather than the user
 * repository; withCurrentUser still reads the current user from the user repository and flags it.
 */
package com.brivirel.coloring_book.social.ranking.source

import com.brivirel.coloring_book.social.media.MediaSocialRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.models.UsersPageModel
import io.reactivex.Maybe

class LikesSource(
    private val mediaId: String,
    usersRepository: UserRepository,
    private val mediaRepository: MediaSocialRepository
) : UsersPageSource(usersRepository) {
    override fun loadPage(
        page: String,
        limit: Int
    ): Maybe<UsersPageModel> =
        withCurrentUser(mediaRepository.getUsersPage(mediaId, page, limit))
}
