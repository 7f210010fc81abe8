/*
 * Builds Koin modules that wire a promo content screen to its REST client, content unzipper and
 * preferences, one module per config model. Every definition in the per-config module is qualified
 * by a fixed prefix plus nameOfModule, so several configs can be loaded side by side. The chain
 * runs from Retrofit to ConfigApiClient to PromoContentViewModel. Unqualified lookups fall through
 * to the shared module, which supplies Android services, the HTTP client and Gson.
 */
package com.brivirel.android.content

import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.ConnectivityManager
import com.brivirel.android.config.model.BaseConfigModel
import com.brivirel.android.config.network.ConfigApiClient
import com.brivirel.android.config.network.RestApi
import com.brivirel.coloring_book.l.api.ServerUrls
import com.brivirel.android.promo.webcontent.PromoContentViewModel
import com.google.gson.GsonBuilder
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * For nameOfModule "Main", the qualifiers become "RETROFITMain", "REST_APIMain" and so on. The
 * lookups must use exactly the same concatenation as the definitions.
 */
fun createModules(configModel: BaseConfigModel): List<Module> = listOf(
    module {
        // As a factory, this builds a new Retrofit instance and RestApi proxy on each resolution.
        // The unqualified client comes from the shared OkHttpClient factory.
        factory<RestApi>(named("RETROFIT" + configModel.nameOfModule)) {
            Retrofit.Builder()
                .baseUrl(ServerUrls.redirect("promo.server.url", configModel.config.urlForDownload))
                .client(get())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RestApi::class.java)
        }
        factory<ConfigApiClient>(named("REST_API" + configModel.nameOfModule)) {
            ConfigApiClient(
                get(named("RETROFIT" + configModel.nameOfModule)),
                configModel.config.apiKey
            )
        }
        // The unqualified get() and get<File>() resolve by type from the shared module, so File
        // here is the app's files directory.
        viewModel<PromoContentViewModel>(named("VIEW_MODEL" + configModel.nameOfModule)) {
            PromoContentViewModel(
                get(named("REST_API" + configModel.nameOfModule)),
                get(named("FILE_TOOLS" + configModel.nameOfModule)),
                get(named("PREFS" + configModel.nameOfModule)),
                get(),
                configModel.config.version,
                get<Resources>(),
                get<File>(),
                configModel.nameOfModule
            )
        }
        // The two unqualified arguments are resolved by the constructor's parameter types.
        factory<ContentUnzipper>(named("FILE_TOOLS" + configModel.nameOfModule)) {
            ContentUnzipper(
                get(),
                get(),
                configModel.config.zipPassword,
                configModel.config.assetsZipFileName,
                configModel.nameOfModule
            )
        }
        factory<SliderPreferences>(named("PREFS" + configModel.nameOfModule)) {
            SliderPreferences(
                androidApplication(),
                configModel.nameOfModule
            )
        }
    },
    NetworkModuleDefinition.module
)

/**
 * With override = true, loading this module again with each createModules result replaces its
 * definitions instead of failing on duplicates.
 */
private object NetworkModuleDefinition {

    // A new module instance is built on every access
    val module: Module
        get() = module(override = true) {
            factory<AssetManager> { androidApplication().assets }
            factory { NetworkMonitor(get(), get()) }
            factory<ConnectivityManager> { androidApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
            factory<PackageManager> { androidApplication().packageManager }
            // An unqualified String request anywhere in the graph resolves to the package name.
            factory<String> { androidApplication().packageName }
            factory<Resources> { androidApplication().resources }
            factory { IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION) }
            // The second argument is resolved by type, as with the IntentFilter defined above.
            factory { ReceiverObservable(androidApplication(), get(), null, null) }
            factory { File(androidApplication().filesDir.toString()) }
            factory {
                OkHttpClient.Builder()
                    .run {
                        // The BODY level makes the interceptor format headers and bodies for
                        // HttpLogger.
                        addInterceptor(HttpLoggingInterceptor(HttpLogger()).apply {
                            level = HttpLoggingInterceptor.Level.BODY
                        })
                        build()
                    }
            }
            factory {
                // Lenient mode accepts relaxed JSON, such as unquoted names.
                GsonBuilder()
                    .setLenient()
                    .create()
            }
        }
}

// Discards all HTTP log output
private class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
    }
}
