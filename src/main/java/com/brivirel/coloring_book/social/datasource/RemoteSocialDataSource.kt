/*
 * Talks to the social API for device registration and app start-up. It builds request objects from
 * DeviceInfo, the Firebase instance id token and the advertising id, sends them through SocialApi
 * and returns the results as Maybe streams. Only getDeviceRegistration and initApp are
 * implemented, and the three other SocialDataSource methods throw UnsupportedOperationException.
 * Requests are built lazily inside fromCallable, so device data and tokens are read when the Maybe
 * is subscribed to, not when it is created.
 */
package com.brivirel.coloring_book.social.datasource

import android.graphics.Point
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.InitAppData
import com.brivirel.coloring_book.data.model.social.remote.request.InitAppRequest
import com.brivirel.coloring_book.data.model.social.remote.request.RegisterDeviceRequest
import com.brivirel.coloring_book.k.device.DeviceInfo
import com.brivirel.coloring_book.l.api.signing.SocialApi
import com.brivirel.coloring_book.social.rx.ResponseTransformer
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import timber.log.Timber

class RemoteSocialDataSource(
        private val socialService: SocialApi,
        private val deviceInfo: DeviceInfo,
        private val gson: Gson
) : SocialDataSource {

    override fun isDeviceRegistered(): Maybe<Boolean> {
        throw UnsupportedOperationException()
    }

    override fun observeDeviceRegistered(): Flowable<Boolean> {
        throw UnsupportedOperationException()
    }

    override fun getDeviceRegistration(): Maybe<DeviceRegistration> {
        // Builds and sends a register request on the io scheduler, then unwraps the response data
        // with !!, so a response without data fails the stream with a NullPointerException.
        return Maybe
                .fromCallable<RegisterDeviceRequest>(Callable { buildRegisterDeviceRequest() })
                .flatMap { request -> socialService.registerDevice(request) }
                .map { it.data!! }
                .subscribeOn(Schedulers.io())
    }

    override fun saveRegistration(registration: DeviceRegistration): Completable {
        throw UnsupportedOperationException()
    }

    override fun initApp(registration: DeviceRegistration, versionName: String, versionCode: Int): Maybe<InitAppData> {
        // There is no subscribeOn here, unlike registration, so building the request runs on the
        // subscribing thread, including the blocking token lookup; the response then goes through
        // ResponseTransformer.
        return Maybe
                .fromCallable<InitAppRequest>(Callable { buildInitAppRequest(registration, versionName, versionCode) })
                .flatMap { request -> socialService.initApp(request) }
                .compose(ResponseTransformer(gson))
    }

    private fun buildRegisterDeviceRequest(): RegisterDeviceRequest {
        val size: Point = deviceInfo.screenSize
        return RegisterDeviceRequest(
                deviceInfo.deviceType,
                size.x,
                size.y,
                firebaseToken,
                deviceInfo.model,
                advertisingId,
                "",
                deviceInfo.locale,
                deviceInfo.platform,
                deviceInfo.osVersion
        )
    }

    /**
     * Empty when there is no advertising info, when the user has limited ad tracking, or when the
     * id is null.
     */
    private val advertisingId: String
        get() {
            var res = ""
            val info = deviceInfo.advertisingInfo
            if (info != null && !info.isLimitAdTrackingEnabled) {
                res = info.id ?: res
            }
            return res
        }

    /**
     * Recomputed on every read. It blocks on the Firebase instance id task, and on an execution
     * failure or an interruption it logs the error and yields an empty string, so the request
     * still goes out without a token.
     */
    private val firebaseToken: String
        get() {
            var res: String? = null
            try {
                val task = FirebaseInstanceId.getInstance().instanceId
                Tasks.await(task)
                val instanceIdResult = task.result
                res = instanceIdResult?.token
            } catch (e: ExecutionException) {
                Timber.w(e)
            } catch (e: InterruptedException) {
                Timber.w(e)
            }

            return res ?: ""
        }

    private fun buildInitAppRequest(registration: DeviceRegistration, versionName: String, versionCode: Int): InitAppRequest {
        val size: Point = deviceInfo.screenSize
        return InitAppRequest(
                registration.deviceId,
                firebaseToken,
                deviceInfo.deviceType,
                size.x,
                size.y,
                advertisingId,
                "",
                deviceInfo.locale,
                deviceInfo.platform,
                deviceInfo.osVersion,
                versionName,
                deviceInfo.model,
                versionCode
        )
    }
}
