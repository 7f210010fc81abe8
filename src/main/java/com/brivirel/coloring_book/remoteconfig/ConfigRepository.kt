package com.brivirel.coloring_book.remoteconfig

import com.brivirel.coloring_book.data.model.content.Texture
import com.brivirel.coloring_book.texture.repository.TextureInteractor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import timber.log.Timber
import java.lang.reflect.Type

class ConfigRepository(
        private val configDataStore: ConfigDataStore,
        private val configDelegate: ConfigDelegate,
        private val texturesRepository: TextureInteractor,
        private val gson: Gson
) {

    /**
     * Completes after the delegate and the textures are updated. A fetch error, or an exception
     * from either step, fails the Completable.
     */
    fun fetchConfig(developerMode: Boolean): Completable {
        return configDataStore.fetchAppConfig(developerMode)
                .flatMapCompletable { remoteConfig ->
                    Completable.fromAction {
                        applyConfig(remoteConfig)
                        setTextures(remoteConfig)
                    }
                }
    }

    /**
     * Method for applying dynamic values from [FirebaseRemoteConfig]
     *
     * @param remoteConfig store with actual data from Firebase
     */
    private fun applyConfig(remoteConfig: FirebaseRemoteConfig) {
        configDelegate.applyConfig(remoteConfig)
    }

    /*Json list*/

    /**
     * Set textures
     *
     * @param remoteConfig store with actual data from Firebase
     */
    private fun setTextures(remoteConfig: FirebaseRemoteConfig) {
        // The texture save is subscribed to here and not awaited, so fetchConfig may complete
        // before it finishes.
        applyJsonList(remoteConfig, TexturesTypeToken().type, ANDROID_TEXTURES) { textures ->
            texturesRepository.saveTextures(textures).subscribe()
        }
    }

    /**
     * Method for applying a dynamic value stored as json in [FirebaseRemoteConfig]

     * @param remoteConfig store with actual data from Firebase
     */
    private fun <T> applyJsonList(
            remoteConfig: FirebaseRemoteConfig,
            type: Type,
            paramName: String,
            setter: (List<T>) -> Unit
    ) {
        val json: String = remoteConfig.getString(paramName)
        // Parsing sits outside the try, so malformed JSON throws and fails fetchConfig instead of
        // being logged.
        val list: List<T> = gson.fromJson<List<T>>(json, type)
        try {
            // Only RuntimeExceptions thrown by the setter are caught and logged.
            setter.invoke(list)
            Timber.d("Successful set " + paramName)
        } catch (e: RuntimeException) {
            Timber.e(e, "Failed to set " + paramName)
        }
    }

    /**
     * This subclass keeps the generic List<Texture> type available to Gson at runtime.
     */
    private class TexturesTypeToken : TypeToken<List<Texture>>()

    companion object {

        /*Parameters names for Firebase Remote Config*/

        //json
        const val ANDROID_TEXTURES = "android_textures"

    }
}
