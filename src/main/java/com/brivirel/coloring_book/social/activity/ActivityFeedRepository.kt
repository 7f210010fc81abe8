package com.brivirel.coloring_book.social.activity

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.ActivityData
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.social.rx.DeviceTokenMaybeHandler
import g.a.g0.Function
import g.a.m_2

/**
 * The device registration comes from socialRepository, which is also handed to
 * DeviceTokenMaybeHandler.
 */
class ActivityFeedRepository(private val usersRepository: UserRepository,
                             private val remoteDataSource: ActivityRemoteSource,
                             private val socialRepository: SocialRepository) {

    /**
     * Users listed in the feed go to saveUsers, with a null list replaced by an empty one.
     */
    fun loadActivityFeed(page: String, perPage: Int): m_2<ActivityData> {
        return socialRepository.deviceRegistration
            .a(Function<DeviceRegistration, m_2<ActivityData>> { remoteDataSource.fetchActivityFeed(it, page, perPage) })
            .a(Function<ActivityData, m_2<ActivityData>> { activityData ->
                usersRepository
                    .saveUsers(activityData.users ?: emptyList())
                    .a(m_2.c(activityData))
            })
            .a(DeviceTokenMaybeHandler(socialRepository))
    }
}
