/*
 * Turns a ranked feed payload into a UsersPageModel page for the top-ranking lists.
 * withCurrentUser pairs each loaded FeedData with the current user, then toFeedPage maps every
 * listed user to a UserTopModel that flags whether it is the current user and carries that user's
 * own media, keeping the payload's previous and next page keys.
 */
package com.brivirel.coloring_book.social.ranking.source

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.models.UserTopModel
import com.brivirel.coloring_book.models.UsersPageModel
import io.reactivex.Maybe

abstract class FeedPageSource(
    usersRepository: UserRepository
) : BaseSocialSource<FeedData>(usersRepository) {

    protected open val usersRepository = usersRepository

    open fun withCurrentUser(
        usersDataMaybe: Maybe<FeedData>
    ): Maybe<UsersPageModel> {
        // Falls back to a non-current user when the current user can't be loaded
        val currentUserMaybe = usersRepository.currentUser
            .onErrorReturn { User().apply { isCurrent = false } }
        // The current user is only subscribed to once the feed emits, so an empty feed completes
        // without loading it.
        return usersDataMaybe
            .flatMap { usersData ->
                currentUserMaybe
                    .map { user -> Pair(usersData, user) }
            }
            .map { toFeedPage(it.first, it.second) }
    }

    /**
     * Null users or media become empty lists instead of failing, so a page without users still
     * keeps its page keys.
     */
    private fun toFeedPage(page: FeedData, currentUser: User): UsersPageModel {
        val users = page.users
        return UsersPageModel(
            users?.map { user ->
                UserTopModel(
                    user,
                    user.userId == currentUser.userId,
                    // Each ranked user gets only the media they own
                    page.media?.filter { picture -> picture.userId == user.userId } ?: arrayListOf()
                )
            } ?: arrayListOf(),
            page.prevPage,
            page.nextPage
        )
    }
}
