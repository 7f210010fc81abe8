/*
 * Sends purchase records to a billing server and turns its verification reply into an
 * InternalVerificationResult. Both public entry points build the same request data (device data,
 * mapped purchases, a fresh UUID), serialize it with Gson, encode it through VerificationCrypto
 * and POST it as a form through VerificationHttpClient. Tracking only checks the HTTP status,
 * while verification decodes the body, compares its hash with the request's and shifts the
 * returned timestamps from server clock to device clock using the Date header. Both public methods
 * catch every exception and return false or the default result instead.
 */
package com.brivirel.android.transaction.manager.verify

import com.brivirel.android.transaction.manager.common.CustomPropertyStore
import com.brivirel.android.transaction.manager.common.DeviceInfo
import com.brivirel.android.transaction.manager.common.PurchaseEventLogger
import com.brivirel.android.transaction.manager.common.TransactionPrefs
import com.brivirel.android.transaction.manager.common.toDeviceData
import com.brivirel.android.transaction.manager.common.toServerPurchase
import com.brivirel.android.transaction.manager.config.Config
import com.brivirel.android.transaction.manager.model.result.InternalVerificationResult
import com.brivirel.android.transaction.manager.model.result.PurchaseData
import com.brivirel.android.transaction.manager.net.data.ServerInAppVerification
import com.brivirel.android.transaction.manager.net.data.ServerResult
import com.brivirel.android.transaction.manager.net.data.ServerSubscriptionVerification
import com.brivirel.android.transaction.manager.net.data.ServerVerificationRequestData
import com.brivirel.android.verification.data.Status
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * Holds no state of its own apart from the lazily built Gson; config supplies the server URL, keys
 * and the encryption flag used for both requests and responses.
 */
internal class ServerVerifier(
        private val config: Config,
        private val prefs: TransactionPrefs,
        private val deviceInfo: DeviceInfo,
        private val customProperties: CustomPropertyStore) {

    /**
     * A new request id is generated on every call, so sending the same purchases twice produces
     * two distinct requests.
     */
    private fun buildRequestData(purchases: List<PurchaseData>): ServerVerificationRequestData {
        val deviceData = deviceInfo.toDeviceData(config, prefs, customProperties)
        val requestId = createRequestId()
        return ServerVerificationRequestData(
                purchases.map { it.toServerPurchase() },
                deviceData,
                requestId
        )
    }

    /**
     * Returns true only when the track endpoint answers with a 2xx status; failures while
     * building, encoding or sending are logged and give false.
     */
    fun sendPurchases(purchasesData: List<PurchaseData>): Boolean {
        return try {
            val requestData = buildRequestData(purchasesData)
            sendPurchasesRequest(requestData)
        } catch (ex: Exception) {
            Timber.tag("TransactionManager").d("Send purchases request failed ${ex.message}")
            return false
        }
    }

    /**
     * Any exception during building, sending, decoding or parsing yields the default
     * InternalVerificationResult rather than propagating.
     */
    fun verifyPurchases(purchasesInfo: List<PurchaseData>): InternalVerificationResult {
        return try {
            val requestData = buildRequestData(purchasesInfo)
            verifyRequest(requestData)
        } catch (ex: Exception) {
            Timber.tag("TransactionManager").d("Verification failed ${ex.message}")
            InternalVerificationResult()
        }
    }

    private fun sendPurchasesRequest(data: ServerVerificationRequestData): Boolean {
        val jsonData = gson.toJson(data)
        val request = buildRequest(jsonData, "v2/google/track")
        return checkResponse(VerificationHttpClient.execute(request))
    }

    /**
     * A non-2xx code is reported to PurchaseEventLogger; the body is never read here.
     */
    private fun checkResponse(f: Response): Boolean {
        Timber.tag("TransactionManager").d("Response: $f")
        if(!f.isSuccessful) {
            PurchaseEventLogger.trackSendPurchasesError(f.code)
        }
        return f.isSuccessful
    }

    private fun verifyRequest(
            data: ServerVerificationRequestData): InternalVerificationResult {
        val jsonData = gson.toJson(data)
        val request = buildRequest(jsonData, "v2/google/verify")
        return handleVerificationResponse(data, VerificationHttpClient.execute(request))
    }

    private fun handleVerificationResponse(data: ServerVerificationRequestData, f: Response): InternalVerificationResult {
        Timber.tag("TransactionManager").d("Response: $f")
        if (!f.isSuccessful) {
            PurchaseEventLogger.trackResponseError(f.code)
            return InternalVerificationResult()
        }

        // use closes the body once read; a null body falls through to the default result at the
        // end.
        f.body?.use {
            val source = it.string()
            val result = source.let {
                // Must match encodeAndEncrypt in key and flag, otherwise Gson below receives
                // ciphertext and throws.
                VerificationCrypto.decodeAndDecrypt(it, config.secretKey, config.isServerEncryptionEnabled)
            }.also {
                Timber.tag("TransactionManager").d("Response body: $it")
            }.let {
                gson.fromJson(it, ServerResult::class.java)
            }.let { res ->
                adjustServerTime(f, res)
            }

            // Checked before the error code, so a hash mismatch gives INVALID even when the server
            // also reports an error.
            if (result.hash != data.hash) {
                PurchaseEventLogger.trackWrongHash()
                return InternalVerificationResult(Status.INVALID)
            }
            // VALID carries the data already shifted by adjustServerTime; any nonzero error gives
            // the default result.
            return if (result.error != 0) InternalVerificationResult() else InternalVerificationResult(Status.VALID, result.data)
        }
        return InternalVerificationResult()
    }

    /**
     * Base "host/api" and "host/api/" both become "host/api/v2/google/verify", so the URL never
     * gets a doubled or missing slash.
     */
    private fun buildUrl(base: String, relative: String) = if (base.endsWith("/")) {
        "$base$relative"
    } else {
        "$base/$relative"
    }

    /**
     * correctionTime is server time minus device time; subtracting it maps server timestamps onto
     * the device clock. If the Date header is 5000 ms ahead of the device, a buyTime of 100000
     * becomes 95000. A missing header or an unparsable date returns the result unchanged.
     */
    private fun adjustServerTime(f: Response, result: ServerResult): ServerResult {
        val timestamp = f.header("date") ?: return result

        try {
            // HTTP Date format, parsed with an English locale so weekday and month names match
            // whatever the device language is; it has only one-second precision.
            val correctionTime = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                    .parse(timestamp).time - System.currentTimeMillis()

            // Stays null when the server sent no next check time.
            val nextCheckTime = result.data.nextCheckTime?.let { it.toLong() - correctionTime }

            return result.copy(
                    data = result.data.copy(
                            subscriptions = adjustSubscriptions(result.data.subscriptions, correctionTime),
                            inapps = adjustInApps(result.data.inapps, correctionTime),
                            nextCheckTime = nextCheckTime
                    )
            )
        } catch (ex: Exception) {
            return result
        }
    }

    /**
     * Entries without data are kept as they are, and a null list stays null.
     */
    private fun adjustInApps(inApps: List<ServerInAppVerification>?, correctionTime: Long): List<ServerInAppVerification>? {
        return inApps?.map {
            if (it.data != null)
                it.copy(data = it.data.copy(
                        buyTime = it.data.buyTime - correctionTime
                ))
            else
                it
        }
    }

    /**
     * Same rule as adjustInApps, but both buy and expiration times are shifted.
     */
    private fun adjustSubscriptions(subscriptions: List<ServerSubscriptionVerification>?, correctionTime: Long): List<ServerSubscriptionVerification>? {
        return subscriptions?.map {
            if (it.data != null)
                it.copy(data = it.data.copy(
                        buyTime = it.data.buyTime - correctionTime,
                        expirationTime = it.data.expirationTime - correctionTime
                ))
            else
                it
        }
    }

    private fun createRequestId(): String = UUID.randomUUID().toString()

    /**
     * Created on first use and then shared by every request and response in this instance.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    private fun buildRequest(jsonData: String, serviceName: String): Request {
        val url = buildUrl(config.serverUrl, serviceName)
        Timber.tag("TransactionManager").d("Request url: $url body: $jsonData")
        // The plain JSON is logged above before it is encoded here.
        val data = VerificationCrypto.encodeAndEncrypt(jsonData, config.secretKey, config.isServerEncryptionEnabled)

        val formBodyBuilder = buildFormBody(config.apiKey, config.isServerEncryptionEnabled)
        formBodyBuilder.add("data", data)
        val formBody = formBodyBuilder.build()

        return Request.Builder().url(url).post(formBody).build()
    }

    /**
     * The extra debag field is added only when server encryption is off.
     */
    private fun buildFormBody(apiKey: String, serverEncryption: Boolean): FormBody.Builder = FormBody.Builder().apply {
        add("api_key", apiKey)
        if (!serverEncryption) {
            add("debag", "1")
        }
    }
}
