/*
 * Pages through the feed requested with the "monthly" key, passing page and limit unchanged;
 * FeedPageSource turns each page into ranked users with their media.
 */
package com.brivirel.coloring_book.social.ranking.source

import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.models.UsersPageModel
import io.reactivex.Maybe

class TopPerMonthSource(
    userRepository: UserRepository
) : FeedPageSource(userRepository) {
    override fun loadPage(
        page: String,
        limit: Int
    ): Maybe<UsersPageModel> =
        withCurrentUser(usersRepository.loadFeed("monthly", page, limit))
}
