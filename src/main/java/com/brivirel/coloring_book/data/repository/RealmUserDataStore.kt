/*
 * Keeps user records in two Realm stores and exposes them through RxJava types. The disk store
 * holds the user flagged isCurrent, and the memory store holds users saved by saveUsers along with
 * their follow state. Reads pass a query function to the RealmWorker, either inline or as one of
 * the nested Function objects, and writes run inside executeTransaction. The nested mapper objects
 * turn counts and users into booleans. Methods that chain a write and a read rely on andThen, so
 * the read is subscribed only after the write completes.
 */
package com.brivirel.coloring_book.data.repository

import com.brivirel.coloring_book.data.db.RealmWorker
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.AvatarData
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import java.io.File

class RealmUserDataStore(
    private val realmDiskStore: RealmWorker,
    private val realmMemoryStore: RealmWorker
) :
    UserDataStore {

    override fun observeCurrentUser(): Observable<User?> {
        // Emits the first user flagged isCurrent in the disk store, so it tracks what setUser
        // writes and what clearCurrentUser deletes.
        return realmDiskStore.findFirstObservable(CurrentUserListQuery).toObservable()
    }

    override fun observeUser(userId: String): Observable<User?> {
        // Reads from the memory store, where saveUsers and the follow methods write, and not from
        // the disk store that holds the current user.
        return realmMemoryStore.findFirstObservable { realm ->
            realm.where(User::class.java)
                .equalTo("userId", userId)
                .findAll()
        }.toObservable()
    }

    override fun observeHasCurrentUser(): Observable<Boolean> {
        // Emits again as the count of isCurrent users changes: a count of 0 maps to false, and 1
        // or more maps to true.
        return realmDiskStore.countObservable(CurrentUserRealmQuery).toObservable()
            .map(
                ObservedPositiveCountMapper
            )
    }

    override fun hasCurrentUser(): Maybe<Boolean> {
        // One-shot form of observeHasCurrentUser that counts the isCurrent rows once, so a count
        // of 2 gives true.
        return realmDiskStore.countAsync(
            CurrentUserCountQuery
        ).map(
            PositiveCountMapper
        )
    }

    override fun isCurrentUser(userId: String): Maybe<Boolean> {
        // Looks up the id in the disk store and reports that user's isCurrent flag. Any error from
        // the lookup becomes false instead of reaching the subscriber.
        return realmDiskStore.findFirstAsync { realm ->
            val userQuery = realm.where(User::class.java)
            userQuery.equalTo("userId", userId)
            userQuery.findAll()
        }
            .map(IsCurrentUserMapper)
            .onErrorReturn(ErrorToFalseMapper)
    }

    override fun getCurrentUser(deviceRegistration: DeviceRegistration): Maybe<User?> {
        // The registration is not used, so the result is whichever user is flagged isCurrent in
        // the disk store.
        return realmDiskStore.findFirstAsync(CurrentUserQuery)
    }

    override fun setUser(user: User): Completable {
        return realmDiskStore
            .executeTransaction { realm ->
                user.isCurrent = true
                realm.insertOrUpdate(user)
            }
    }

    override fun saveUsers(users: List<User>): Completable {
        return realmMemoryStore
            .executeTransaction { realm -> realm.insertOrUpdate(users) }
    }

    override fun updateCurrentUser(
        deviceRegistration: DeviceRegistration,
        user: User
    ): Maybe<User?> {
        // andThen subscribes to the read only after the transaction completes, so the user it
        // returns includes this write.
        return setUser(user)
            .andThen(getCurrentUser(deviceRegistration))
    }

    override fun clearCurrentUser(deviceRegistration: DeviceRegistration): Completable {
        return realmDiskStore.executeTransaction { realm ->
            val userRealmQuery = realm.where(User::class.java)
            userRealmQuery.equalTo("isCurrent", true)
            // Deletes the flagged rows instead of only resetting isCurrent, so hasCurrentUser
            // gives false afterward.
            userRealmQuery.findAll().deleteAllFromRealm()
        }
    }

    override fun uploadAvatar(
        deviceRegistration: DeviceRegistration,
        file: File
    ): Maybe<AvatarData?> {
        throw UnsupportedOperationException()
    }

    override fun followDeveloper(deviceRegistration: DeviceRegistration): Maybe<Boolean> {
        // Emits true once the transaction completes, whether or not a user was found and changed.
        return realmMemoryStore.executeTransaction { realm ->
            // user id of the developer account
            val user: User? =
                queryUser(realm, "brivirel")
            // The youFollow check stops a repeated follow from counting twice: followersCount goes
            // from 10 to 11 on the first call and stays at 11 on the second. A user missing from
            // the memory store is left as it is.
            if (user != null && !user.youFollow) {
                user.youFollow = true
                user.followersCount = user.followersCount + 1
                realm.insertOrUpdate(user)
            }
        }.andThen(Maybe.just(true))
    }

    override fun followUser(
        deviceRegistration: DeviceRegistration,
        userId: String
    ): Maybe<Boolean> {
        // Makes the same update as followDeveloper, but for the given id, and still gives true
        // when no user with that id is stored.
        return realmMemoryStore.executeTransaction { realm ->
            val user: User? = queryUser(realm, userId)
            if (user != null && !user.youFollow) {
                user.youFollow = true
                user.followersCount = user.followersCount + 1
                realm.insertOrUpdate(user)
            }
        }.andThen(Maybe.just(true))
    }

    override fun unfollowUser(
        deviceRegistration: DeviceRegistration,
        userId: String
    ): Maybe<Boolean> {
        // Clears youFollow and lowers the count for a stored user. An unknown id leaves the store
        // unchanged and still gives true.
        return realmMemoryStore.executeTransaction { realm ->
            val user: User? = queryUser(realm, userId)
            if (user != null) {
                user.youFollow = false
                // youFollow is not checked here, so two calls take 10 down to 8.
                user.followersCount = user.followersCount - 1
                realm.insertOrUpdate(user)
            }
        }.andThen(Maybe.just(true))
    }

    override fun getFollowing(
        deviceRegistration: DeviceRegistration,
        userId: String,
        page: String,
        size: Int
    ): Maybe<UsersData?> {
        throw UnsupportedOperationException()
    }

    override fun getFollowers(
        deviceRegistration: DeviceRegistration,
        userId: String,
        page: String,
        size: Int
    ): Maybe<UsersData?> {
        throw UnsupportedOperationException()
    }

    override fun getFeed(
        deviceRegistration: DeviceRegistration,
        period: String,
        page: String,
        size: Int
    ): Maybe<FeedData?> {
        throw UnsupportedOperationException()
    }

    /**
     * Returns the first user whose userId equals the argument, or null when no row matches.
     * Callers use it inside executeTransaction, where the returned managed object may be changed.
     */
    private fun queryUser(
        realm: Realm,
        userId: String?
    ): User? {
        val userQuery = realm.where(
            User::class.java
        )
        userQuery.equalTo("userId", userId)
        val users = userQuery.findAll()
        return if (!users.isEmpty()) users[0] else null
    }

    /**
     * Shared isCurrent filter for getCurrentUser. CurrentUserListQuery applies the same filter for
     * observeCurrentUser.
     */
    internal object CurrentUserQuery : Function<Realm, RealmResults<User>> {
        @Throws(Exception::class)
        override fun apply(realm: Realm): RealmResults<User> {
            val userQuery = realm.where(User::class.java)
            userQuery.equalTo("isCurrent", true)
            return userQuery.findAll()
        }

    }

    internal object CurrentUserListQuery : Function<Realm, RealmResults<User>> {
        @Throws(Exception::class)
        override fun apply(realm: Realm): RealmResults<User> {
            val userQuery = realm.where(User::class.java)
            userQuery.equalTo("isCurrent", true)
            return userQuery.findAll()
        }

    }

    /**
     * Returns the query without running it, for countObservable, while CurrentUserCountQuery runs
     * count() itself for countAsync.
     */
    internal object CurrentUserRealmQuery : Function<Realm, RealmQuery<User>> {
        @Throws(Exception::class)
        override fun apply(realm: Realm): RealmQuery<User> {
            return realm.where(User::class.java)
                .equalTo("isCurrent", true)
        }
    }

    internal object CurrentUserCountQuery : Function<Realm, Long> {
        @Throws(Exception::class)
        override fun apply(realm: Realm): Long {
            return realm.where(User::class.java)
                .equalTo("isCurrent", true)
                .count()
        }
    }

    internal object PositiveCountMapper : Function<Long, Boolean> {
        @Throws(Exception::class)
        override fun apply(count: Long): Boolean {
            return count > 0
        }
    }

    internal object ObservedPositiveCountMapper :
        Function<Long, Boolean> {
        @Throws(Exception::class)
        override fun apply(count: Long): Boolean {
            return count > 0
        }
    }

    internal object IsCurrentUserMapper :
        Function<User, Boolean> {
        @Throws(Exception::class)
        override fun apply(it: User): Boolean {
            return it.isCurrent
        }
    }

    /**
     * Lets isCurrentUser emit false for any failure.
     */
    internal object ErrorToFalseMapper :
        Function<Throwable, Boolean> {
        @Throws(Exception::class)
        override fun apply(it: Throwable): Boolean {
            return false
        }
    }
}
