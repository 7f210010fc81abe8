/*
 * Sets the contract for user data used by the social layer. Observable methods emit as stored data
 * changes, Maybe methods give at most one result, and Completable methods only signal that a write
 * has finished. Most calls take a DeviceRegistration, and the paged queries also take a page
 * string and a size. RealmUserDataStore implements the contract over local Realm storage.
 */
package com.brivirel.coloring_book.data.repository

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.AvatarData
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import java.io.File

interface UserDataStore {
    fun observeCurrentUser(): Observable<User?>
    fun observeUser(userId: String): Observable<User?>
    fun observeHasCurrentUser(): Observable<Boolean>

    fun hasCurrentUser(): Maybe<Boolean>
    fun isCurrentUser(userId: String): Maybe<Boolean>

    fun getCurrentUser(deviceRegistration: DeviceRegistration): Maybe<User?>

    /**
     * The Realm implementation marks the given user as current while it stores it.
     */
    fun setUser(user: User): Completable
    /**
     * Writes the user first, then returns the stored current user.
     */
    fun updateCurrentUser(
        deviceRegistration: DeviceRegistration,
        user: User
    ): Maybe<User?>
    fun clearCurrentUser(deviceRegistration: DeviceRegistration): Completable


    fun uploadAvatar(
        deviceRegistration: DeviceRegistration,
        file: File
    ): Maybe<AvatarData?>

    fun followDeveloper(deviceRegistration: DeviceRegistration): Maybe<Boolean>

    fun followUser(deviceRegistration: DeviceRegistration, userId: String): Maybe<Boolean>
    fun unfollowUser(deviceRegistration: DeviceRegistration, userId: String): Maybe<Boolean>

    fun getFollowing(
        deviceRegistration: DeviceRegistration,
        userId: String,
        page: String,
        size: Int
    ): Maybe<UsersData?>

    fun getFollowers(
        deviceRegistration: DeviceRegistration,
        userId: String,
        page: String,
        size: Int
    ): Maybe<UsersData?>

    fun getFeed(
        deviceRegistration: DeviceRegistration,
        period: String,
        page: String,
        size: Int
    ): Maybe<FeedData?>

    /**
     * Stores a batch of users without marking any of them as current, unlike setUser.
     */
    fun saveUsers(users: List<User>): Completable
}
