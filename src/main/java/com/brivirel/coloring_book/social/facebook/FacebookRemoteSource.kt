/*
 * Remote sign-in calls that each send a device registration and a token and return FacebookData.
 * They cover registering or logging in with Facebook, Google or AccountKit, and attaching a Google
 * account.
 */
package com.brivirel.coloring_book.social.facebook

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.FacebookData
import io.reactivex.Maybe

interface FacebookRemoteSource {

    fun registerFacebook(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData>
    fun attachGoogle(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData>
    fun loginFacebookAccessToken(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData>
    fun registerAccountKit(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData>
    fun loginAccountKit(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData>
    fun registerGoogle(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData>
    fun loginFacebook(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData>
    fun loginGoogle(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData>
}
