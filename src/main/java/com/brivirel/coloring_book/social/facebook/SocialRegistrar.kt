/*
 * Turns a social sign-in token into a stored local user. It first gets the device registration
 * from SocialRepository, then passes it with the token to FacebookRemoteSource. Each private
 * helper wraps one remote call and pairs its FacebookData with a Boolean that is true only for the
 * register calls. The registerWith methods try a login and fall back to registering when the
 * server answers with specific not-found error codes. All public flows reduce the result to that
 * flag and the user's name, save the user through UserDataStore and finish through
 * DeviceTokenMaybeHandler; the two loginWith methods also call userRepository.logout() before
 * saving.
 */
package com.brivirel.coloring_book.social.facebook

import android.util.Pair
import com.brivirel.coloring_book.social.rx.DeviceTokenMaybeHandler
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.data.repository.UserDataStore
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.FacebookData
import com.brivirel.coloring_book.data.model.social.remote.response.ResponseException
import io.reactivex.Maybe

/**
 * Keeps no mutable state beyond its four collaborators, and each public call builds a fresh Maybe
 * chain.
 */
class SocialRegistrar(
    private val socialRepository: SocialRepository,
    private val remoteDataSource: FacebookRemoteSource,
    private val userLocalDataStore: UserDataStore,
    private val userRepository: UserRepository
) {

    /**
     * The false flag marks a login rather than a new account; the helpers below share this shape
     * and differ only in the remote call they wrap and in the flag.
     */
    private fun facebookAuth(deviceRegistration: DeviceRegistration,
                             token: String): Maybe<Pair<FacebookData, Boolean>> {
        return remoteDataSource.loginFacebookAccessToken(deviceRegistration, token)
            .map { Pair(it, false) }
    }

    /**
     * Tagged true so callers can tell a fresh account apart: a new Facebook user yields (data,
     * true) here and (true, name) from registerWithFacebook.
     */
    private fun facebookRegister(deviceRegistration: DeviceRegistration,
                                 token: String): Maybe<Pair<FacebookData, Boolean>> {
        return remoteDataSource.registerFacebook(deviceRegistration, token)
            .map { Pair(it, true) }
    }

    private fun facebookLogin(deviceRegistration: DeviceRegistration,
                              token: String): Maybe<Pair<FacebookData, Boolean>> {
        return remoteDataSource.loginFacebook(deviceRegistration, token)
            .map { Pair(it, false) }
    }

    private fun googleAuth(deviceRegistration: DeviceRegistration,
                           token: String): Maybe<Pair<FacebookData, Boolean>> {
        return remoteDataSource.attachGoogle(deviceRegistration, token)
            .map { Pair(it, false) }
    }

    private fun googleRegister(deviceRegistration: DeviceRegistration,
                               token: String): Maybe<Pair<FacebookData, Boolean>> {
        return remoteDataSource.registerGoogle(deviceRegistration, token)
            .map { Pair(it, true) }
    }

    private fun googleLogin(deviceRegistration: DeviceRegistration, token: String)
            : Maybe<Pair<FacebookData, Boolean>> {
        return remoteDataSource.loginGoogle(deviceRegistration, token)
            .map { Pair(it, false) }
    }

    /**
     * Used as the first attempt in registerWithAccountKit; its false flag reaches the result when
     * no registration was needed.
     */
    private fun accountKitAuth(deviceRegistration: DeviceRegistration,
                               token: String): Maybe<Pair<FacebookData, Boolean>> {
        return remoteDataSource.loginAccountKit(deviceRegistration, token)
            .map { Pair(it, false) }
    }

    private fun accountKitRegister(deviceRegistration: DeviceRegistration,
                                   token: String): Maybe<Pair<FacebookData, Boolean>> {
        return remoteDataSource.registerAccountKit(deviceRegistration, token)
            .map { Pair(it, true) }
    }

    /**
     * The returned Boolean is true only when facebookRegister ran, and the String is the saved
     * user's name.
     */
    fun registerWithFacebook(token: String,
                             registerSuccessAction: () -> Unit): Maybe<Pair<Boolean, String>> {
        // If deviceRegistration completes empty, no remote call is made and the whole Maybe
        // completes empty.
        return socialRepository.deviceRegistration
            .flatMap { deviceRegistration ->
                facebookLogin(deviceRegistration, token)
                    // No account for this token yet: register one instead
                    .onErrorResumeNext { throwable: Throwable ->
                        if (throwable is ResponseException) {
                            // forEach is inline, so the labeled return leaves the error lambda at
                            // the first matching error; a null error list or no match falls
                            // through to re-emitting the original error.
                            throwable.errorsData.responseErrors?.forEach { error ->
                                if (error.code == "FacebookUserNotFoundException") {
                                    return@onErrorResumeNext facebookRegister(deviceRegistration, token)
                                        .doOnSuccess {
                                            // This runs after registration succeeds but before
                                            // setUser, so the callback has already fired even if
                                            // saving the user later fails.
                                            registerSuccessAction.invoke()
                                        }
                                }
                            }
                        }
                        // Any other failure, including one that is not a ResponseException, is
                        // passed on unchanged.
                        Maybe.error<Pair<FacebookData, Boolean>>(throwable)
                    }
            }
            .map { result ->
                Pair(result.first.user, result.second)
            }
            .flatMap { result ->
                val user = result.first!!
                // The !! needs a non-null user, otherwise it throws and RxJava delivers that as an
                // error. The Pair is emitted only after setUser's Completable finishes, so
                // subscribers see the user already stored.
                userLocalDataStore.setUser(user).andThen(Maybe.just(Pair<Boolean, String>(result.second, user.name)))
            }.compose(DeviceTokenMaybeHandler(socialRepository))

    }

    fun registerWithAccountKit(token: String,
                               registerSuccessAction: () -> Unit): Maybe<Pair<Boolean, String>> {
        return socialRepository.deviceRegistration
            .flatMap { deviceRegistration ->
                accountKitAuth(deviceRegistration, token)
                    // No account for this token yet: register one instead
                    .onErrorResumeNext { throwable: Throwable ->
                        if (throwable is ResponseException) {
                            // Same fallback as registerWithFacebook, but it matches the exact code
                            // "UserNotFoundException"; "FacebookUserNotFoundException" would not
                            // trigger registration here.
                            throwable.errorsData.responseErrors?.forEach { error ->
                                if (error.code == "UserNotFoundException") {
                                    return@onErrorResumeNext accountKitRegister(deviceRegistration, token)
                                        .doOnSuccess {
                                            registerSuccessAction.invoke()
                                        }
                                }
                            }
                        }
                        Maybe.error<Pair<FacebookData, Boolean>>(throwable)
                    }
            }
            .map { result ->
                Pair(result.first.user, result.second)
            }
            .flatMap { result ->
                val user = result.first!!
                // Same save-then-emit step as the Facebook flow, with the flag true only if
                // accountKitRegister produced the user.
                userLocalDataStore.setUser(user).andThen(Maybe.just(Pair<Boolean, String>(result.second, user.name)))
            }.compose(DeviceTokenMaybeHandler(socialRepository))
    }

    fun registerWithGoogle(token: String,
                           registerSuccessAction: () -> Unit): Maybe<Pair<Boolean, String>> {
        return socialRepository.deviceRegistration
            .flatMap { deviceRegistration ->
                googleLogin(deviceRegistration, token)
                    // No account or device token for this login yet: register one instead
                    .onErrorResumeNext { throwable: Throwable ->
                        if (throwable is ResponseException) {
                            // Either "GoogleUserNotFoundException" or
                            // "DeviceTokenNotFoundException" switches to googleRegister; any other
                            // code keeps the original error.
                            throwable.errorsData.responseErrors?.forEach { error ->
                                if (error.code == "GoogleUserNotFoundException" || error.code == "DeviceTokenNotFoundException") {
                                    return@onErrorResumeNext googleRegister(deviceRegistration, token)
                                        .doOnSuccess {
                                            // Fires only on the registration branch, never when
                                            // googleLogin succeeds directly.
                                            registerSuccessAction.invoke()
                                        }
                                }
                            }
                        }
                        Maybe.error<Pair<FacebookData, Boolean>>(throwable)
                    }
            }
            .map { result ->
                Pair(result.first.user, result.second)
            }
            .flatMap { result ->
                val user = result.first!!
                userLocalDataStore.setUser(user).andThen(Maybe.just(Pair<Boolean, String>(result.second, user.name)))
            }.compose(DeviceTokenMaybeHandler(socialRepository))
    }

    /**
     * Pure login with no register fallback, so every remote error reaches the subscriber and the
     * flag is always false.
     */
    fun loginWithFacebook(token: String): Maybe<Pair<Boolean, String>> {
        return socialRepository.deviceRegistration
            .flatMap { deviceRegistration ->
                facebookAuth(deviceRegistration, token)
            }
            .map { result ->
                Pair(result.first.user, result.second)
            }
            .doOnSuccess { userRepository.logout() }
            .flatMap { result ->
                val user = result.first!!
                // The preceding doOnSuccess calls logout() only after the remote call succeeds, so
                // a failed login never triggers it; setUser then stores the new user.
                userLocalDataStore.setUser(user).andThen(Maybe.just(Pair<Boolean, String>(result.second, user.name)))
            }.compose(DeviceTokenMaybeHandler(socialRepository))
    }

    /**
     * Same as loginWithFacebook, but the remote call is attachGoogle through googleAuth.
     */
    fun loginWithGoogle(token: String): Maybe<Pair<Boolean, String>> {
        return socialRepository.deviceRegistration
            .flatMap { deviceRegistration ->
                googleAuth(deviceRegistration, token)
            }
            .map { result ->
                Pair(result.first.user, result.second)
            }
            .doOnSuccess { userRepository.logout() }
            .flatMap { result ->
                val user = result.first!!
                // As in the other flows, the name is emitted only after setUser completes, and the
                // chain then passes through DeviceTokenMaybeHandler.
                userLocalDataStore.setUser(user).andThen(Maybe.just(Pair<Boolean, String>(result.second, user.name)))
            }.compose(DeviceTokenMaybeHandler(socialRepository))
    }

}
