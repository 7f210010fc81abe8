/*
 * Runs media and social requests for the current device. Each public method waits for the device
 * registration from SocialRepository, passes it with its own arguments to one or more
 * SocialRemoteSource calls, and wraps the resulting Maybe with DeviceTokenMaybeHandler. The same
 * SocialRepository is both the source of the registration and the handler's dependency. Fetched
 * users go to UserRepository, either through MediaUsersTransformer or by saving a page directly.
 */
package com.brivirel.coloring_book.social.media

import com.brivirel.coloring_book.data.model.social.remote.data.MediaData
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.social.rx.DeviceTokenMaybeHandler
import com.brivirel.coloring_book.social.rx.MediaUsersTransformer
import io.reactivex.Maybe
import java.io.File

class MediaSocialRepository (
    private val socialRepository: SocialRepository,
    private val userRepository: UserRepository,
    private val remoteDataSource: SocialRemoteSource
) {

    fun loadMediaData (mediaId: String): Maybe<MediaData> {
        // If the registration Maybe completes empty, the flatMap is skipped and no remote call is
        // made.
        return socialRepository.deviceRegistration
                .flatMap { reg -> remoteDataSource.getMedia(reg, mediaId).compose(MediaUsersTransformer(userRepository)) }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }

    /**
     * Answered by the remote isReported call.
     */
    fun isMediaFlagged(mediaId: String): Maybe<Boolean> {
        return socialRepository.deviceRegistration
                .flatMap { reg -> remoteDataSource.isReported(reg, mediaId) }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }

    fun isMediaLiked(mediaId: String): Maybe<Boolean> {
        return socialRepository.deviceRegistration
                .flatMap { reg -> remoteDataSource.hasLiked(reg, mediaId) }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }

    /**
     * The emitted Int is the result of getFollowersCount for the new media id with 0 as its third
     * argument. The likes count is requested first and its value is discarded, and if that request
     * completes empty the chain ends without emitting.
     */
    fun uploadMedia(file: File, contentId: String, type: String, shared: Boolean): Maybe<Int> {
        // After the upload, the returned media id is used for the follow-up requests.
        return socialRepository.deviceRegistration
                .flatMap { reg ->
                    remoteDataSource.uploadMedia(reg, file, contentId, type, shared)
                            .flatMap { mediaId -> remoteDataSource.getLikesCount(reg, mediaId).flatMap { remoteDataSource.getFollowersCount(reg, mediaId, 0) } }
                }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }

    /**
     * Answered by the remote isFollowing call for this media id.
     */
    fun isMediaFavorite(mediaId: String): Maybe<Boolean> {
        return socialRepository.deviceRegistration
                .flatMap { reg -> remoteDataSource.isFollowing(reg, mediaId) }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }

    fun uploadFile(file: File, type: String): Maybe<String> {
        return socialRepository.deviceRegistration
                .flatMap { reg -> remoteDataSource.uploadImage(reg, file, type) }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }

    /**
     * Answered by the remote isBlocked call for this media id.
     */
    fun isMediaShared(mediaId: String): Maybe<Boolean> {
        return socialRepository.deviceRegistration
                .flatMap { reg -> remoteDataSource.isBlocked(reg, mediaId) }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }

    /**
     * Returns the remote isFollowingUser result for the media id and type.
     */
    fun shareMedia(mediaId: String, type: String): Maybe<Boolean> {
        return socialRepository.deviceRegistration
                .flatMap { reg -> remoteDataSource.isFollowingUser(reg, mediaId, type) }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }

    /**
     * Fetches the source record and emits only its inspirations count.
     */
    fun getInspirationCount(sourceId: String, approved: Boolean): Maybe<Int> {
        return socialRepository.deviceRegistration
                .flatMap { reg -> remoteDataSource.getSource(reg, sourceId, approved).map { it.inspirations } }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }

    /**
     * A null user list is saved as empty, and if saving fails the page is not emitted and the
     * error propagates.
     */
    fun getUsersPage(mediaId: String, page: String, limit: Int): Maybe<UsersData> {
        return socialRepository.deviceRegistration
                .flatMap { reg ->
                    // Users of the page are stored locally before the page is emitted.
                    remoteDataSource.getUsers(reg, mediaId, page, limit).flatMap<UsersData> { data ->
                        userRepository.saveUsers(data.users?: emptyList()).andThen(Maybe.just(data))
                    }
                }
                .compose(DeviceTokenMaybeHandler(socialRepository))
    }


}
