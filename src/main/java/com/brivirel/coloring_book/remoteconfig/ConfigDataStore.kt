/*
 * Supplies Firebase Remote Config as a stream, letting callers choose developer mode for the
 * fetch.
 */
package com.brivirel.coloring_book.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Flowable

interface ConfigDataStore {

    fun fetchAppConfig(
            developerMode: Boolean
    ): Flowable<FirebaseRemoteConfig>

}
