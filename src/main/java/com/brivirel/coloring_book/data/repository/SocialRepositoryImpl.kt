/*
 * Wraps the social web API for the rest of the app: each implemented method builds a request from
 * the device id and the caller's arguments, sends it through SocialApi and maps the reply into a
 * Maybe or Completable. Every call except logout composes a ResponseTransformer built from the
 * shared Gson before any mapping. The private mapper and check objects at the end supply the map
 * steps. Follow and unfollow calls reduce the reply to a success count and then to a Boolean.
 */
package com.brivirel.coloring_book.data.repository

import com.brivirel.coloring_book.l.api.signing.SocialApi
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.AvatarData
import com.brivirel.coloring_book.data.model.social.remote.data.EditUserData
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import com.brivirel.coloring_book.data.model.social.remote.data.SuccessData
import com.brivirel.coloring_book.data.model.social.remote.data.UserData
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData
import com.brivirel.coloring_book.data.model.social.remote.request.EditUserRequest
import com.brivirel.coloring_book.data.model.social.remote.request.RegisteredRequest
import com.brivirel.coloring_book.data.model.social.remote.request.UserRequest
import com.brivirel.coloring_book.data.model.social.remote.request.UserTopRequest
import com.brivirel.coloring_book.data.model.social.remote.response.BaseResponse
import com.brivirel.coloring_book.social.rx.ResponseTransformer
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Holds no state of its own beyond the API and the Gson instance. The same Gson both serializes
 * query objects into URLs and builds each ResponseTransformer.
 */
internal class SocialRepositoryImpl(
    private val socialService: SocialApi,
    private val gson: Gson
) : UserDataStore {

    override fun hasCurrentUser(): Maybe<Boolean> {
        throw UnsupportedOperationException()
    }

    override fun observeHasCurrentUser(): Observable<Boolean> {
        throw UnsupportedOperationException()
    }

    override fun isCurrentUser(userId: String): Maybe<Boolean> {
        throw UnsupportedOperationException()
    }

    override fun followDeveloper(deviceRegistration: DeviceRegistration): Maybe<Boolean> {
        // Uses a fixed path with nothing appended. A success count of 0 becomes false and a count
        // of 2 becomes true.
        return socialService.fetchStatus("/api/user/follow/examplestudio")
            .compose(ResponseTransformer(gson))
            .map(DeveloperFollowSuccessMapper::toSuccessCount)
            .map(DeveloperFollowSuccessCheck::isPositive)
    }

    override fun getCurrentUser(deviceRegistration: DeviceRegistration): Maybe<User?> {
        // The device id is wrapped in a RegisteredRequest. UserMapper then unwraps the user from
        // UserData, and that user may be null.
        return socialService.getMe(RegisteredRequest(deviceRegistration.deviceId))
            .compose(ResponseTransformer(gson))
            .map(UserMapper::toUser)
    }

    override fun observeCurrentUser(): Observable<User?> {
        throw UnsupportedOperationException()
    }

    override fun setUser(user: User): Completable {
        throw UnsupportedOperationException()
    }

    override fun getFeed(
        deviceRegistration: DeviceRegistration,
        period: String,
        page: String,
        count: Int
    ): Maybe<FeedData?> {
        // The device id is set at construction, and apply then fills the paging fields on the same
        // instance before it is serialized.
        val userTopRequest =
            UserTopRequest(deviceRegistration.deviceId).apply {
                this.period = period
                this.page = page
                this.count = count
            }

        // The whole request object is turned into JSON and appended after "?", so every field it
        // holds, the device id included, travels in the URL string.
        return socialService.fetchFeed("/api/user/top?${gson.toJson(userTopRequest)}")
            .compose(ResponseTransformer(gson))
    }

    override fun clearCurrentUser(deviceRegistration: DeviceRegistration): Completable {
        // This is the only method here that sets a scheduler, subscribing on the io pool. It skips
        // ResponseTransformer, and the chain completes whatever the success value in the reply.
        return socialService.logout(RegisteredRequest(deviceRegistration.deviceId))
            .flatMapCompletable(LogoutCompletableMapper::toCompletable)
            .subscribeOn(Schedulers.io())
    }

    override fun updateCurrentUser(
        deviceRegistration: DeviceRegistration,
        user: User
    ): Maybe<User?> {
        // The user's avatarPath is copied into the request's avatarId field. The other three
        // fields copy across under the same names.
        val editUserRequest =
            EditUserRequest(deviceRegistration.deviceId).apply {
                avatarId = user.avatarPath
                url = user.url
                userDescription = user.userDescription
                name = user.name
            }
        return socialService.editUser(editUserRequest)
            .compose(ResponseTransformer(gson))
            .map(EditUserMapper::toUser)
    }

    override fun getFollowers(
        deviceRegistration: DeviceRegistration,
        userId: String,
        page: String,
        count: Int
    ): Maybe<UsersData?> {
        // Sets userId, which names the profile whose followers are listed, unlike follow and
        // unfollow, which set toUserId.
        val followRequest =
            UserRequest(deviceRegistration.deviceId).apply {
                this.userId = userId
                this.page = page
                this.count = count
            }

        return socialService.getFollowers(followRequest)
            .compose(ResponseTransformer(gson))
    }

    override fun unfollowUser(deviceRegistration: DeviceRegistration, userId: String): Maybe<Boolean> {
        val unfollowRequest =
            UserRequest(deviceRegistration.deviceId).apply {
                this.toUserId = userId
            }

        // The success count from the reply becomes true only when it is above zero, so a count of
        // 0 or -1 both yield false.
        return socialService.fetchSuccess("/api/user/unfollow?${gson.toJson(unfollowRequest)}")
            .compose(ResponseTransformer(gson))
            .map(UnfollowSuccessMapper::toSuccessCount)
            .map(UnfollowSuccessCheck::isPositive)
    }

    override fun uploadAvatar(deviceRegistration: DeviceRegistration, file: File): Maybe<AvatarData?> {
        val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("filedata", file.name, requestFile)
        val deviceRequest = RegisteredRequest(deviceRegistration.deviceId)

        return socialService.uploadAvatar(body, deviceRequest)
            .compose(ResponseTransformer(gson))
    }

    override fun getFollowing(
        deviceRegistration: DeviceRegistration,
        userId: String,
        page: String,
        count: Int
    ): Maybe<UsersData?> {
        // Builds the same paging request as getFollowers. Only the SocialApi endpoint it is sent
        // to differs.
        val followRequest =
            UserRequest(deviceRegistration.deviceId).apply {
                this.userId = userId
                this.page = page
                this.count = count
            }

        return socialService.getFollowing(followRequest)
            .compose(ResponseTransformer(gson))
    }

    override fun followUser(deviceRegistration: DeviceRegistration, userId: String): Maybe<Boolean> {
        val followRequest =
            UserRequest(deviceRegistration.deviceId).apply {
                toUserId = userId
            }

        // Same query-string pattern as unfollowUser, but sent through fetchStatus. A success count
        // of 1 maps to true.
        return socialService.fetchStatus("/api/user/follow?${gson.toJson(followRequest)}")
            .compose(ResponseTransformer(gson))
            .map(FollowSuccessMapper::toSuccessCount)
            .map(FollowSuccessCheck::isPositive)
    }

    override fun saveUsers(users: List<User>): Completable {
        throw UnsupportedOperationException()
    }

    override fun observeUser(userId: String): Observable<User?> {
        throw UnsupportedOperationException()
    }

    // Mapping steps used by the response chains above.
    private object LogoutCompletableMapper {

        /**
         * Ignores its argument and returns an already-completed Completable, so any reply emitted
         * by logout counts as done.
         */
        fun toCompletable(it: BaseResponse<SuccessData>): Completable {
            return Completable.complete()
        }
    }

    private object EditUserMapper {

        fun toUser(it: EditUserData): User? {
            return it.user
        }
    }

    private object FollowSuccessMapper {

        fun toSuccessCount(it: SuccessData): Int {
            return it.success
        }
    }

    private object FollowSuccessCheck {

        /**
         * Example: 1 gives true, while 0 and -3 give false.
         */
        fun isPositive(success: Int): Boolean {
            return success > 0
        }
    }

    private object UnfollowSuccessMapper {

        fun toSuccessCount(it: SuccessData): Int {
            return it.success
        }
    }

    private object UnfollowSuccessCheck {

        fun isPositive(success: Int): Boolean {
            return success > 0
        }
    }

    private object UserMapper {

        fun toUser(it: UserData): User? {
            return it.user
        }
    }

    private object DeveloperFollowSuccessMapper {

        fun toSuccessCount(it: SuccessData): Int {
            return it.success
        }
    }

    private object DeveloperFollowSuccessCheck {

        fun isPositive(success: Int): Boolean {
            return success > 0
        }
    }
}
