/*
 * Receives a fetched Firebase Remote Config so its values can be applied to the app.
 */
package com.brivirel.coloring_book.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

interface ConfigDelegate {

    fun applyConfig(
            remoteConfig: FirebaseRemoteConfig
    )

}
