/*
 * Combines a local user store, a remote user store and a social source holding the device
 * registration into one repository of RxJava streams. Most server-facing calls first read the
 * device registration, call the remote store with it, and only after the remote call emits apply
 * the same result to the local store, so the local copy follows the server. Paged loads of feed,
 * followers and following save the returned users locally before passing the page on. Login state
 * is derived from both the device registration flag and whether a current user exists locally.
 */
package com.brivirel.coloring_book.data.repository

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.AvatarData
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData
import com.brivirel.coloring_book.social.datasource.SocialDataSource
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.BiFunction
import java.io.File

/**
 * Both stores share the UserDataStore type, so which one is local and which is remote is decided
 * only by constructor argument order.
 */
class UserRepository(private val localDataSource: UserDataStore,
                     private val remoteDataSource: UserDataStore,
                     private val socialLocalDataStore: SocialDataSource) {

    /**
     * Pairs the registration with the login flag so currentUser can destructure both in a single
     * flatMap.
     */
    private class DeviceLoggedPairZipper : BiFunction<DeviceRegistration, Boolean, Pair<DeviceRegistration, Boolean>> {
        override fun apply(t: DeviceRegistration, u: Boolean): Pair<DeviceRegistration, Boolean> {
            return Pair(t, u)
        }

        companion object {
            val INSTANCE = DeviceLoggedPairZipper()
        }
    }

    /**
     * Logged in only when both inputs are true; for example registered true with no local user
     * gives false.
     */
    private class LoggedInZipper : BiFunction<Boolean, Boolean, Boolean> {
        override fun apply(t: Boolean, u: Boolean): Boolean {
            return t && u
        }

        companion object {
            val INSTANCE = LoggedInZipper()
        }
    }

    /**
     * Same rule as LoggedInZipper, applied to the combineLatest stream in observeLoggedIn.
     */
    private class LoggedInFlowCombiner : BiFunction<Boolean, Boolean, Boolean> {
        override fun apply(t: Boolean, u: Boolean): Boolean {
            return t && u
        }

        companion object {
            val INSTANCE = LoggedInFlowCombiner()
        }
    }

    /**
     * A getter, so each access asks the social source for a new Maybe instead of reusing one.
     */
    private val deviceRegistration: Maybe<DeviceRegistration>
        get() = socialLocalDataStore.getDeviceRegistration()

    // Reads the stored user; if that fails, the user is fetched from the server instead
    val currentUser: Maybe<User>
        get() = Maybe.zip(deviceRegistration, isLoggedIn(), DeviceLoggedPairZipper.INSTANCE)
                .flatMap { (deviceRegistration, isLoggedIn) ->
                    if (isLoggedIn) {
                        // onErrorResumeNext reacts only to errors; a local read that completes
                        // empty is passed on empty and never reaches the server.
                        return@flatMap localDataSource.getCurrentUser(deviceRegistration).onErrorResumeNext { _: Throwable -> fetchCurrentUserFor(deviceRegistration) }
                    } else {
                        // Reached when the zip emits false; if either zipped source completes
                        // empty, zip completes empty and neither branch runs.
                        return@flatMap Maybe.error(IllegalStateException("User Should Be Logged"))
                    }
                }

    val hasCurrentUser: Maybe<Boolean>
        get() = localDataSource.hasCurrentUser()

    /**
     * Maybe.zip needs a value from both sources; an error from either errors the result.
     */
    fun isLoggedIn(): Maybe<Boolean> =
            Maybe.zip(socialLocalDataStore.isDeviceRegistered(), localDataSource.hasCurrentUser(), LoggedInZipper.INSTANCE)

    fun logout(): Completable {
        // The remote clear runs first and the local user is cleared only if it completes, so a
        // failed server call leaves the local session in place; with no registration the
        // Completable simply completes.
        return deviceRegistration
                .flatMapCompletable { deviceRegistration -> remoteDataSource
                        .clearCurrentUser(deviceRegistration)
                        .andThen(localDataSource.clearCurrentUser(deviceRegistration)) }
    }

    fun observeCurrentUser(): Flowable<User> {
        // cast raises ClassCastException for any emitted item that is not a User; LATEST keeps
        // only the newest value when the subscriber lags.
        return localDataSource.observeCurrentUser().cast(User::class.java).toFlowable(BackpressureStrategy.LATEST)
    }

    /**
     * combineLatest emits nothing until both sources have emitted once, then recomputes on every
     * change of either.
     */
    fun observeLoggedIn(): Flowable<Boolean> =
            Flowable.combineLatest(socialLocalDataStore.observeDeviceRegistered(),
                localDataSource.observeHasCurrentUser().toFlowable(BackpressureStrategy.LATEST), LoggedInFlowCombiner
                .INSTANCE)

    fun hasLocalUser(userId: String): Maybe<Boolean> {
        return localDataSource.isCurrentUser(userId)
    }

    fun updateUserFollow(userId: String): Maybe<Boolean> {
        // The local store is updated only after the remote call emits; an empty remote result
        // skips the local step.
        return deviceRegistration
                .flatMap { deviceReg -> remoteDataSource
                        .unfollowUser(deviceReg, userId)
                        .flatMap { localDataSource.unfollowUser(deviceReg, userId) }
                }
    }

    /**
     * Overwrites the local user with the server copy; if the server Maybe is empty nothing is
     * written and the Completable completes.
     */
    fun syncCurrentUser(): Completable {
        return deviceRegistration
                .flatMap { deviceRegistration -> remoteDataSource.getCurrentUser(deviceRegistration) }
                .flatMapCompletable { localDataSource.setUser(it) }
    }

    fun saveCurrentUser(user: User): Completable {
        return localDataSource.setUser(user)
    }

    fun loadUserFriends(userId: String, page: String, limit: Int): Maybe<UsersData> {
        // A null users list is saved as an empty list; the page is emitted only after the save
        // completes, and a save error fails the whole load.
        return deviceRegistration.flatMap { registration ->
            remoteDataSource
                    .getFollowing(registration, userId, page, limit)
                    .flatMap { usersData ->
                        saveUsers(usersData.users ?: emptyList()).andThen(Maybe.just(usersData))
                    }
        }
    }

    fun followUser(user: User): Maybe<User> {
        return deviceRegistration
                .flatMap { deviceReg -> remoteDataSource
                        .updateCurrentUser(deviceReg, user)
                        .flatMap { user -> localDataSource.updateCurrentUser(deviceReg, user) }
                }
    }

    /**
     * Same remote-then-local order as the follow methods, keyed only by the device registration.
     */
    fun syncDeviceUsers(): Maybe<Boolean> {
        return deviceRegistration
                .flatMap { deviceRegistration -> remoteDataSource
                        .followDeveloper(deviceRegistration)
                        .flatMap { localDataSource.followDeveloper(deviceRegistration) }
                }
    }

    /**
     * Remote only; nothing from the upload result is stored locally.
     */
    fun uploadAvatar(file: File): Maybe<AvatarData> {
        return deviceRegistration
                .flatMap { deviceRegistration -> remoteDataSource.uploadAvatar(deviceRegistration, file) }
    }

    fun loadFeed(period: String, page: String, limit: Int): Maybe<FeedData> {
        return deviceRegistration.flatMap { deviceReg ->
            remoteDataSource
                    .getFeed(deviceReg, period, page, limit)
                    .flatMap {
                        saveUsers(it.users ?: emptyList()).andThen(Maybe.just(it))
                    }
        }
    }

    fun loadUserFollowers(userId: String, page: String, limit: Int): Maybe<UsersData> {
        return deviceRegistration.flatMap { deviceRegistration ->
            remoteDataSource
                    .getFollowers(deviceRegistration, userId, page, limit)
                    .flatMap { usersData ->
                        saveUsers(usersData.users ?: emptyList())
                                .andThen(Maybe.just(usersData))
                    }
        }
    }

    /**
     * Same cast and LATEST behaviour as observeCurrentUser, for a single user id.
     */
    fun observeUser(userId: String): Flowable<User> {
        return localDataSource.observeUser(userId).cast(User::class.java).toFlowable(BackpressureStrategy.LATEST)
    }

    fun unfollowUser(userId: String): Maybe<Boolean> {
        return deviceRegistration
                .flatMap { deviceReg -> remoteDataSource
                        .followUser(deviceReg, userId)
                        .flatMap { localDataSource.followUser(deviceReg, userId) }
                }
    }

    fun saveUsers(users: List<User>): Completable {
        return localDataSource.saveUsers(users)
    }

    // Loads the user from the server, stores it locally and then reads the stored copy back
    private fun fetchCurrentUserFor(deviceRegistration: DeviceRegistration): Maybe<User> {
        // If the server returns nothing, the save is skipped but the local read still runs and may
        // complete empty; a save error stops the chain before the read.
        return remoteDataSource
                .getCurrentUser(deviceRegistration)
                .flatMapCompletable { saveCurrentUser(it) }
                .andThen(localDataSource.getCurrentUser(deviceRegistration).cast(User::class.java))
    }
}
