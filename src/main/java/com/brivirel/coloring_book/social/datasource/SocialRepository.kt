/*
 * Coordinates device registration and app start-up between a local and a remote SocialDataSource.
 * The start-up results go into the user store and the custom message store. registerDevice copies
 * the registration from the remote source to the local one. Later calls read it back through
 * deviceRegistration, so initApp depends on a registration that is already saved locally.
 */
package com.brivirel.coloring_book.social.datasource

import android.util.Pair
import com.brivirel.coloring_book.data.model.social.local.CustomMessage
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.InitAppData
import com.brivirel.coloring_book.social.rx.DeviceTokenCompletableHandler
import com.brivirel.coloring_book.social.CustomMessageStore
import com.brivirel.coloring_book.data.repository.UserDataStore
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.functions.Function

class SocialRepository(
    private val localDataSource: SocialDataSource,
    private val remoteDataSource: SocialDataSource,
    private val userLocalDataStore: UserDataStore,
    private val customMessageMemoryDataStore: CustomMessageStore

) {
    val deviceRegistration: Maybe<DeviceRegistration>
        get() = localDataSource.getDeviceRegistration()

    fun hasCurrentUser(): Maybe<Boolean> {
        // Answers through localDataSource.isDeviceRegistered instead of asking userLocalDataStore
        // for a current user.
        return localDataSource.isDeviceRegistered()
    }

    fun registerDevice(): Completable {
        return remoteDataSource
            .getDeviceRegistration()
            .flatMapCompletable { localDataSource.saveRegistration(it) }
    }

    fun initApp(versionName: String, versionCode: Int): Completable {
        // If no registration is stored locally, the Maybe is empty, flatMap skips the remote call,
        // and the Completable just completes.
        return deviceRegistration
            .flatMap { remoteDataSource.initApp(it, versionName, versionCode) }
            .map(SocialRepository.InitAppMapper)
            .flatMapCompletable { pair ->
                when (pair.first) {
                    // When the response has no user, only the messages are saved. Otherwise
                    // mergeArray runs both writes together and completes when both finish, or
                    // fails on the first error.
                    null -> customMessageMemoryDataStore.saveMessages(pair.second)
                    else -> Completable.mergeArray(
                        userLocalDataStore.setUser(pair.first!!),
                        customMessageMemoryDataStore.saveMessages(pair.second)
                    )
                }
            }
            .compose(DeviceTokenCompletableHandler(this))
    }

    internal object InitAppMapper :
        Function<InitAppData, Pair<User?, List<CustomMessage>>> {
        /**
         * The !! makes a response without customMessages fail the Completable with a
         * NullPointerException, while a missing user is passed on as null.
         */
        override fun apply(it: InitAppData) = Pair(it.user, it.customMessages!!)
    }

}
