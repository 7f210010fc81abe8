/*
 * Pages through the followers list loaded for userId, passing page key and limit unchanged;
 * withCurrentUser then flags the current user in each page.
 */
package com.brivirel.coloring_book.social.ranking.source

import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.models.UsersPageModel
import io.reactivex.Maybe

class FollowersSource(
    private val userId: String,
    userRepository: UserRepository
) : UsersPageSource(userRepository) {
    override fun loadPage(
        page: String,
        limit: Int
    ): Maybe<UsersPageModel> =
        withCurrentUser(usersRepository.loadUserFollowers(userId, page, limit))
}
