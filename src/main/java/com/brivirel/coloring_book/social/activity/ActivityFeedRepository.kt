/*
 * Loads one page of the activity feed for the registered device, saving the users it lists through
 * UserRepository before emitting the page, and runs the whole chain through
 * DeviceTokenMaybeHandler.
 */
package com.brivirel.coloring_book.social.activity

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.ActivityData
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.social.rx.DeviceTokenMaybeHandler
import io.reactivex.Maybe
import io.reactivex.functions.Function

class ActivityFeedRepository(private val usersRepository: UserRepository,
                             private val remoteDataSource: ActivityRemoteSource,
                             private val socialRepository: SocialRepository) {

    fun loadActivityFeed(page: String, perPage: Int): Maybe<ActivityData> {
        // With no stored registration the result completes empty and no request is made; a null
        // users list is saved as an empty list, and a failed save fails the result instead of
        // emitting the page.
        return socialRepository.deviceRegistration
            .flatMap(Function<DeviceRegistration, Maybe<ActivityData>> { remoteDataSource.fetchActivityFeed(it, page, perPage) })
            .flatMap(Function<ActivityData, Maybe<ActivityData>> { activityData ->
                usersRepository
                    .saveUsers(activityData.users ?: emptyList())
                    .andThen(Maybe.just(activityData))
            })
            .compose(DeviceTokenMaybeHandler(socialRepository))
    }
}
