/*
 * Loads each feed listing by first fetching the device registration from SocialRepository, then
 * calling the remote source with it and passing the reply through MediaUsersTransformer.
 * DeviceTokenMaybeHandler is composed onto the whole chain after flatMap, so it wraps both the
 * registration lookup and the network call. Because the chain is a Maybe, an empty registration
 * makes the result complete empty without any request being sent.
 */
package com.brivirel.coloring_book.social.feed

import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import com.brivirel.coloring_book.social.rx.DeviceTokenMaybeHandler
import com.brivirel.coloring_book.social.rx.MediaUsersTransformer
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import io.reactivex.Maybe

/**
 * UserRepository both supplies the current user and builds the MediaUsersTransformer applied to
 * every reply.
 */
class FeedRepository(private val socialRepository: SocialRepository, private val userRepository: UserRepository, private val remoteDataSource: FeedRemoteSource) {

    fun loadRecentMedia(page: String, count: Int): Maybe<FeedData> {
        return socialRepository.deviceRegistration
                .flatMap { deviceReg ->
                    remoteDataSource.getRecentMedia(deviceReg, page, count).compose(MediaUsersTransformer(userRepository))
                }.compose(DeviceTokenMaybeHandler<FeedData>(socialRepository))
    }

    fun loadUserMedia(userId: String?, page: String, count: Int): Maybe<FeedData> {
        // Zip waits for both the registration and the current user. If either completes empty, the
        // zip completes empty and no request is made. Otherwise DeviceUserZipper hands
        // getUserMedia the registration together with that user's id.
        return if (userId == null) {
            // No user given: load the media of the current user
            Maybe.zip(socialRepository.deviceRegistration, userRepository.currentUser, DeviceUserZipper)
                    .flatMap { pair -> remoteDataSource.getUserMedia(pair.first, pair.second, page, count).compose(MediaUsersTransformer(userRepository)) }
                    .compose(DeviceTokenMaybeHandler<FeedData>(socialRepository))
        } else {
            // With an explicit id the current user is never looked up, so only the registration is
            // needed.
            socialRepository.deviceRegistration
                    .flatMap { deviceReg ->
                        remoteDataSource.getUserMedia(deviceReg, userId, page, count).compose(MediaUsersTransformer(userRepository))
                    }
                    .compose(DeviceTokenMaybeHandler<FeedData>(socialRepository))
        }
    }

    fun loadPopularMedia(page: String, count: Int): Maybe<FeedData> {
        return socialRepository.deviceRegistration
                .flatMap { deviceReg ->
                    remoteDataSource.getPopularMedia(deviceReg, page, count).compose(MediaUsersTransformer(userRepository))
                }.compose(DeviceTokenMaybeHandler<FeedData>(socialRepository))
    }

    /**
     * referenceId and isImported go straight to the remote source, which places them on the
     * request.
     */
    fun loadRecoloredMedia(referenceId: String, isImported: Boolean, page: String, count: Int): Maybe<FeedData> {
        return socialRepository.deviceRegistration
                .flatMap { deviceReg ->
                    remoteDataSource.getRecoloredMedia(deviceReg, referenceId, isImported, page, count).compose(MediaUsersTransformer(userRepository))
                }.compose(DeviceTokenMaybeHandler<FeedData>(socialRepository))
    }

    fun loadFeedMedia(page: String, count: Int): Maybe<FeedData> {
        return socialRepository.deviceRegistration
                .flatMap { deviceReg ->
                    remoteDataSource.getFeedMedia(deviceReg, page, count).compose(MediaUsersTransformer(userRepository))
                }.compose(DeviceTokenMaybeHandler<FeedData>(socialRepository))
    }
}
