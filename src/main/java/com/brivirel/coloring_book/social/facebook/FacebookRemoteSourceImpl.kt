/*
 * Implements FacebookRemoteSource. Each call wraps the device id and token in a FacebookRequest,
 * calls the matching SocialApi endpoint, and passes the reply through ResponseTransformer to get
 * FacebookData. The methods differ only in which endpoint they call. None of them keeps state
 * between calls beyond the shared SocialApi and Gson.
 */
package com.brivirel.coloring_book.social.facebook

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.FacebookData
import com.brivirel.coloring_book.data.model.social.remote.request.FacebookRequest
import com.brivirel.coloring_book.l.api.signing.SocialApi
import com.brivirel.coloring_book.social.rx.ResponseTransformer
import com.google.gson.Gson
import io.reactivex.Maybe

class FacebookRemoteSourceImpl(private val socialService: SocialApi,
                               private val gson: Gson) : FacebookRemoteSource {

    override fun registerFacebook(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData> =
        socialService.registerFacebook(FacebookRequest(deviceReg.deviceId, token)).compose(ResponseTransformer(gson))

    override fun registerGoogle(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData> =
        socialService.registerGoogle(FacebookRequest(deviceReg.deviceId, token)).compose(ResponseTransformer(gson))

    /**
     * Goes to SocialApi.attachFacebook, not loginWithFacebook; loginFacebook below is the method
     * that calls loginWithFacebook.
     */
    override fun loginFacebookAccessToken(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData> =
        socialService.attachFacebook(FacebookRequest(deviceReg.deviceId, token)).compose(ResponseTransformer(gson))

    /**
     * Calls loginWithGoogle, while attachGoogle below uses the separate attachGoogle endpoint with
     * the same kind of request.
     */
    override fun loginGoogle(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData> =
        socialService.loginWithGoogle(FacebookRequest(deviceReg.deviceId, token)).compose(ResponseTransformer(gson))

    override fun attachGoogle(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData> =
        socialService.attachGoogle(FacebookRequest(deviceReg.deviceId, token)).compose(ResponseTransformer(gson))

    override fun loginFacebook(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData> =
        socialService.loginWithFacebook(FacebookRequest(deviceReg.deviceId, token)).compose(ResponseTransformer(gson))

    /**
     * AccountKit registration and login use their own endpoints but send the same FacebookRequest
     * of device id and token.
     */
    override fun registerAccountKit(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData> =
        socialService.registerAccountKit(FacebookRequest(deviceReg.deviceId, token)).compose(ResponseTransformer(gson))

    override fun loginAccountKit(deviceReg: DeviceRegistration, token: String): Maybe<FacebookData> =
        socialService.loginAccountKit(FacebookRequest(deviceReg.deviceId, token)).compose(ResponseTransformer(gson))
}
