/*
 * Declares the device-registration operations shared by the Realm-backed and remote data sources;
 * each implementation serves only part of them and throws UnsupportedOperationException for the
 * rest.
 */
package com.brivirel.coloring_book.social.datasource

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.InitAppData
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

interface SocialDataSource {
    fun isDeviceRegistered(): Maybe<Boolean>
    fun observeDeviceRegistered(): Flowable<Boolean>
    fun getDeviceRegistration(): Maybe<DeviceRegistration>
    fun saveRegistration(registration: DeviceRegistration): Completable
    fun initApp(registration: DeviceRegistration, versionName: String, versionCode: Int): Maybe<InitAppData>
}
