/*
 * Provides the Connectivity that AdjustService posts with. It reads owned subscriptions through
 * Inventory, packs each token, product id and order id into a JSON array, adds the bundle id and
 * Android UUID from DeviceInfo, and sends both through AdjustClient. The work runs only once the
 * returned Single is subscribed.
 */
package com.brivirel.android.billing.adjust.core

import com.android.vending.billing.IInAppBillingService
import com.brivirel.android.AppContext
import com.brivirel.android.billing.store.core.Inventory
import com.brivirel.billing.core.AdjustClient
import com.brivirel.billing.device.DeviceInfo
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

/**
 * What AdjustService posts with.
 */
object AdjustComponents {

    val connectivity = Connectivity()

    class Connectivity {

        /**
         * Posts the owned subscriptions with device data. Emits false when there is nothing to post
         * and fails when the post fails.
         */
        fun postSubscriptions(
            service: IInAppBillingService?,
            purchasesHelper: Inventory,
            isSupported: Boolean
        ): Single<Boolean> = Single.fromCallable {
            val app = AppContext.app
            // When subscriptions aren't supported the list is empty, so the Single emits false
            // without posting anything.
            val purchases = if (isSupported) purchasesHelper.getPurchases(app.packageName, true) else emptyList()
            if (purchases.isEmpty()) {
                return@fromCallable false
            }
            val purchasesJson = JSONArray(purchases.map {
                JSONObject().put("purchaseToken", it.token).put("productId", it.sku).put("orderId", it.orderId)
            })
            val device = DeviceInfo(app)
            val deviceJson = JSONObject().put("bundle_id", device.bundleId).put("android_uuid", device.androidUuid)
            val response = AdjustClient.getInstance().post(purchasesJson.toString(), deviceJson.toString())
            // A null response fails just as an unsuccessful one does, because null is not equal to
            // true.
            if (response?.isSuccessful != true) {
                throw IOException("Posting of subscriptions failed")
            }
            true
        }
    }
}
