/*
 * Turns a plain user-list payload into a UsersPageModel page for the followers, following and
 * likes sources. withCurrentUser waits for the UsersData, then loads the current user, and
 * toUsersPage wraps each listed user in a UserProfileModel flagged when its id matches the current
 * user's, keeping the previous and next page keys.
 */
package com.brivirel.coloring_book.social.ranking.source

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.models.UserProfileModel
import com.brivirel.coloring_book.models.UsersPageModel
import io.reactivex.Maybe

abstract class UsersPageSource(
    usersRepository: UserRepository
) : BaseSocialSource<UsersData>(usersRepository) {

    protected open val usersRepository = usersRepository

    open fun withCurrentUser(
        usersDataMaybe: Maybe<UsersData>
    ): Maybe<UsersPageModel> {
        // Falls back to a non-current user when the current user can't be loaded
        val currentUserMaybe = usersRepository.currentUser
            .onErrorReturn { User().apply { isCurrent = false } }
        // The current user is only subscribed to once the list emits, so an empty list completes
        // without loading it and a list error skips it.
        return usersDataMaybe
            .flatMap { usersData ->
                currentUserMaybe
                    .map { user -> Pair(usersData, user) }
            }
            .map { toUsersPage(it.first, it.second) }
    }


    /**
     * Null users become an empty list, so a page with no users still carries its page keys for
     * further loading.
     */
    private fun toUsersPage(page: UsersData, currentUser: User): UsersPageModel {
        val likes = page.users
        return UsersPageModel(
            likes?.map { like ->
                UserProfileModel(like, like.userId == currentUser.userId)
            } ?: arrayListOf(),
            page.prevPage,
            page.nextPage
        )
    }
}
