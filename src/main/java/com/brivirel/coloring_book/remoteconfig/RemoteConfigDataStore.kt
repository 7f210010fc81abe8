/*
 * Fetches Firebase Remote Config and hands it out as a one-item Flowable. Each subscription
 * configures the shared instance with the requested developer mode and the defaults resource,
 * fetches, activates what was fetched, then emits the instance and completes. A failed fetch ends
 * the stream with the task's error instead.
 */
package com.brivirel.coloring_book.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import timber.log.Timber

class RemoteConfigDataStore(
        defaultsResId: Int
) : ConfigDataStore {

    private val defaultsResId: Int

    init {
        this.defaultsResId = defaultsResId
    }


    override fun fetchAppConfig(developerMode: Boolean): Flowable<FirebaseRemoteConfig> {
        // The body runs again for every subscriber, so each subscription starts its own fetch.
        return Flowable.create({ emitter ->
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(developerMode)
                    .build()
            remoteConfig.setConfigSettings(configSettings)
            remoteConfig.setDefaults(defaultsResId)
            // In developer mode an expiry of 0 seconds sends every fetch to the server. Otherwise
            // values fetched within the last 3600 seconds, one hour, are reused.
            val cacheExpiration: Long = (if (remoteConfig.info.configSettings.isDeveloperModeEnabled)
                0
            else
                3600) // fetch data no often thant one in hour

            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener({ task ->
                        if (task.isSuccessful) {
                            Timber.d("Fetch Succeeded")
                            // Once the config is successfully fetched it must be
                            // activated before newly fetched values are returned.
                            remoteConfig.activateFetched()
                            // onComplete follows straight after, so subscribers get at most one
                            // value.
                            emitter.onNext(remoteConfig)
                            emitter.onComplete()
                        } else {
                            Timber.e("Fetch Failed")
                            emitter.onError(task.exception as Throwable)
                        }
                    })

        }, BackpressureStrategy.LATEST)
    }
}
