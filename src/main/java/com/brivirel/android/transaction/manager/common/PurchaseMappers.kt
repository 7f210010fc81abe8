/*
 * Converts purchase records between Play Billing objects, the library's PurchaseData model, the
 * PurchaseDataDbo database entity and the server request types, and converts server verification
 * replies into the verification data model. A billing Purchase becomes PurchaseData, which can
 * then be stored as a Dbo, read back, or sent to the server as ServerPurchase. Server replies
 * enter through toPurchasesVerification, which hands each item to private per-item and enum
 * mappers. The functions keep no state, so they can be called in any order.
 */
package com.brivirel.android.transaction.manager.common

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.brivirel.android.transaction.manager.config.Config
import com.brivirel.android.transaction.manager.db.data.entity.PurchaseDataDbo
import com.brivirel.android.transaction.manager.model.result.PurchaseData
import com.brivirel.android.transaction.manager.model.result.PurchaseType
import com.brivirel.android.transaction.manager.net.data.ServerDeviceData
import com.brivirel.android.transaction.manager.net.data.ServerInAppVerification
import com.brivirel.android.transaction.manager.net.data.ServerInAppVerificationData
import com.brivirel.android.transaction.manager.net.data.ServerPurchase
import com.brivirel.android.transaction.manager.net.data.ServerPurchaseType
import com.brivirel.android.transaction.manager.net.data.ServerPurchaseVerificationResult
import com.brivirel.android.transaction.manager.net.data.ServerSubscriptionStatus
import com.brivirel.android.transaction.manager.net.data.ServerSubscriptionVerification
import com.brivirel.android.transaction.manager.net.data.ServerSubscriptionVerificationData
import com.brivirel.android.transaction.manager.net.data.ServerValidationStatus
import com.brivirel.android.verification.data.InAppVerification
import com.brivirel.android.verification.data.InAppVerificationData
import com.brivirel.android.verification.data.Period
import com.brivirel.android.verification.data.ProductDetails
import com.brivirel.android.verification.data.PurchasesVerification
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionStatus
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.SubscriptionVerificationData

/**
 * Field names change on the way out: bundleId is sent as packageName, and the type goes through
 * toServerPurchaseType.
 */
fun PurchaseData.toServerPurchase() = ServerPurchase(
    type = type.toServerPurchaseType(),
    purchaseToken = purchaseToken,
    orderId = orderId,
    productId = productId,
    packageName = bundleId,
    developerPayload = developerPayload,
    sdkVersion = sdkVersion,
    existOnGoogle = existOnGoogle
)

/**
 * Copies each stored field one to one, including the saved existOnGoogle flag, so a record stored
 * with false reads back as false.
 */
internal fun PurchaseDataDbo.toPurchaseData() = PurchaseData(
    type = type,
    purchaseToken = purchaseToken,
    productId = productId,
    orderId = orderId,
    bundleId = bundleId,
    developerPayload = developerPayload,
    sdkVersion = sdkVersion,
    existOnGoogle = existOnGoogle
)

/**
 * The billing sku becomes productId and packageName becomes bundleId. existOnGoogle is fixed to
 * true, and sdkVersion comes only from the caller.
 */
fun Purchase.toPurchaseData(type: PurchaseType, sdkVersion: String?) =
    PurchaseData(
        type = type,
        purchaseToken = purchaseToken,
        productId = sku,
        orderId = orderId,
        bundleId = packageName,
        developerPayload = developerPayload,
        sdkVersion = sdkVersion,
        existOnGoogle = true
    )

/**
 * priceAmountMicros is divided by one million, so 4990000 gives 4.99. A period string that
 * toPeriod does not match leaves period null.
 */
fun SkuDetails.toProductDetails() =
    ProductDetails(
        period = subscriptionPeriod.toPeriod(),
        price = priceAmountMicros / 1_000_000.0,
        currency = priceCurrencyCode
    )

/**
 * Matches only these five period strings exactly, so "P3M" gives MonthX3 while "P2W" or "P1D"
 * gives null.
 */
private fun String.toPeriod() = when (this) {
    "P1Y" -> Period.Year
    "P3M" -> Period.MonthX3
    "P6M" -> Period.MonthX6
    "P1M" -> Period.Month
    "P1W" -> Period.Week
    else -> null
}

/**
 * The stored existOnGoogle comes from the parameter, not from the receiver's own field. A call
 * with no argument therefore stores true even when the receiver holds false.
 */
internal fun PurchaseData.toPurchaseDataDbo(existOnGoogle: Boolean = true) = PurchaseDataDbo(
    productId = productId,
    type = type,
    purchaseToken = purchaseToken,
    orderId = orderId,
    bundleId = bundleId,
    developerPayload = developerPayload,
    existOnGoogle = existOnGoogle,
    sdkVersion = sdkVersion
)

/**
 * Converts [DeviceInfo] to [ServerDeviceData] using passed [Config] and [TransactionPrefs]
 */
internal fun DeviceInfo.toDeviceData(
    config: Config,
    prefs: TransactionPrefs,
    customProperties: CustomPropertyStore
) = ServerDeviceData(
    advertisingId = advertisingId,
    facebookAttributionId = getFacebookAttributionId(),
    isAdTrackingEnabled = if (isLimitAdTrackingEnabled) 0 else 1,
    platform = platform,
    appVersion = appVersion,
    applicationVersion = appVersion,
    screenType = screenType,
    deviceModel = deviceModel,
    devicePlatform = devicePlatform,
    deviceOSVersion = osVersion,
    language = language,
    country = country,
    looksLike = buildDisplay,
    cpuAbi = cpuAbi,
    adjustAppToken = config.adjustAppToken,
    ldTrackId = prefs.ldTrackId,
    androidDeviceId = adid,
    androidEnvironment = if (config.isDebug) "sandbox" else "production",
    appsFlyerDeviceID = uuid,
    appsFlyerSDKVersion = sdkVersion,
    libraryVersion = libraryVersion,
    customProperties = customProperties.getAllProperties()
)

/**
 * The when is used as an expression, so it must cover every enum constant. A new
 * ServerValidationStatus constant stops compilation until it is mapped here.
 */
fun ServerValidationStatus.toStatus() = when (this) {
    ServerValidationStatus.VALID -> Status.VALID
    ServerValidationStatus.INVALID -> Status.INVALID
    ServerValidationStatus.CANNOT_VERIFY -> Status.CANNOT_VERIFY
}

/**
 * A null subscriptions or inapps list from the server becomes an empty list, so the result never
 * holds null lists. Each element is mapped in order.
 */
fun ServerPurchaseVerificationResult.toPurchasesVerification() =
    PurchasesVerification(
        subscriptions = subscriptions?.map { it.toSubscriptionVerification() } ?: emptyList(),
        inapps = inapps?.map { it.toInAppVerification() } ?: emptyList()
    )

/**
 * When data is null, isActive falls back to true and data stays null. For example, a reply with no
 * data still counts as active.
 */
private fun ServerSubscriptionVerification.toSubscriptionVerification() =
    SubscriptionVerification(
        productId = productId,
        validationStatus = validationStatus.toStatus(),
        isActive = data?.active ?: true,
        data = data?.toSubscriptionVerificationData()
    )

/**
 * Maps each model purchase type one to one and is used only by toServerPurchase.
 */
private fun PurchaseType.toServerPurchaseType() = when (this) {
    PurchaseType.INAPP -> ServerPurchaseType.INAPP
    PurchaseType.SUBSCRIPTION -> ServerPurchaseType.SUBSCRIPTION
}

/**
 * Covers all four server statuses; as with toStatus, a new server constant must be added here
 * before the code compiles.
 */
private fun ServerSubscriptionStatus.toSubscriptionStatus() = when (this) {
    ServerSubscriptionStatus.ACTIVE -> SubscriptionStatus.ACTIVE
    ServerSubscriptionStatus.ON_GRACE -> SubscriptionStatus.ON_GRACE
    ServerSubscriptionStatus.CANCELLED -> SubscriptionStatus.CANCELLED
    ServerSubscriptionStatus.ON_HOLD -> SubscriptionStatus.ON_HOLD
}

/**
 * buyTime, isTrial and expirationTime are copied unchanged; only the status enum is translated.
 */
private fun ServerSubscriptionVerificationData.toSubscriptionVerificationData() =
    SubscriptionVerificationData(
        buyTime = buyTime,
        isTrial = isTrial,
        expirationTime = expirationTime,
        subscriptionStatus = subscriptionStatus.toSubscriptionStatus()
    )

/**
 * Uses the same fallback as subscriptions: missing data means isActive is true and data is null.
 */
private fun ServerInAppVerification.toInAppVerification() =
    InAppVerification(
        productId = productId,
        validationStatus = validationStatus.toStatus(),
        isActive = data?.active ?: true,
        data = data?.toInAppVerificationData()
    )

/**
 * Keeps only buyTime from the server data.
 */
private fun ServerInAppVerificationData.toInAppVerificationData() =
    InAppVerificationData(
        buyTime = buyTime
    )
