/*
 * Keeps a Room database of Google Play purchases in step with what BillingClient reports, and
 * turns verification outcomes into PurchasesVerification results. Google purchases are read by
 * queryGooglePurchases and merged into stored rows by productId in updateDatabase. syncPurchases
 * then decides whether verification is due. handleVerificationResult either builds results from
 * stored rows or applies server verdicts to them, saves the next check time and attaches
 * SkuDetails to valid items. The database and TransactionPrefs are the shared state, and Room's
 * default builder rejects main-thread queries, so the non-suspending methods must run off the main
 * thread.
 */
package com.brivirel.android.transaction.manager.model

import android.content.Context
import androidx.room.Room
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.brivirel.android.transaction.manager.common.PurchaseEventLogger
import com.brivirel.android.transaction.manager.common.TransactionPrefs
import com.brivirel.android.transaction.manager.common.toProductDetails
import com.brivirel.android.transaction.manager.common.toPurchaseData
import com.brivirel.android.transaction.manager.common.toPurchaseDataDbo
import com.brivirel.android.transaction.manager.common.toPurchasesVerification
import com.brivirel.android.transaction.manager.common.toStatus
import com.brivirel.android.transaction.manager.db.TransactionManagerDatabase
import com.brivirel.android.transaction.manager.db.data.entity.NextTimeToCheckDbo
import com.brivirel.android.transaction.manager.db.data.entity.PurchaseDataDbo
import com.brivirel.android.transaction.manager.model.result.InternalVerificationResult
import com.brivirel.android.transaction.manager.model.result.PurchaseData
import com.brivirel.android.transaction.manager.model.result.PurchaseType
import com.brivirel.android.transaction.manager.net.data.ServerPurchaseVerificationResult
import com.brivirel.android.transaction.manager.net.data.ServerVerification
import com.brivirel.android.verification.data.InAppVerification
import com.brivirel.android.verification.data.PurchasesVerification
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * The scope's coroutineContext is supplied by the caller, and dbFactory lets a caller provide a
 * different TransactionManagerDatabase than the Room file built by DefaultDatabaseFactory.
 */
internal class DataManager(
    context: Context,
    override val coroutineContext: CoroutineContext,
    private val prefs: TransactionPrefs,
    dbFactory: DatabaseFactory = DefaultDatabaseFactory()
) : CoroutineScope {

    /**
     * Created once at construction and used by every method below.
     */
    private val database = dbFactory.createDatabase(context)

    /**
     * Only rows the DAO reports as active are returned, each converted to PurchaseData.
     */
    fun loadStoredPurchases() = database.purchaseDataDao()
        .getActive()
        .map { it.toPurchaseData() }

    /**
     * Returns the active stored purchases when there is at least one and a check is due. A check
     * is due when any row is CANNOT_VERIFY, when the merge changed the active rows, or when the
     * stored next check time has passed (for example 1000 against a clock of 2000). Otherwise it
     * returns null, which includes the case where no check time is stored and nothing changed.
     */
    fun syncPurchases(billingClient: BillingClient): List<PurchaseData>? {
        val googlePurchases = queryGooglePurchases(billingClient)
        // This snapshot must be taken before updateDatabase; read afterwards, it would always
        // equal updatedStoredPurchases and hide changes from the comparison below.
        val storedPurchases = database.purchaseDataDao().getActive()
        updateDatabase(googlePurchases)

        val updatedStoredPurchases = database.purchaseDataDao().getActive()
        val nextTimeToCheck = database.nextTimeToCheckDao().getNextTimeToCheck()
        // && binds tighter than ||, so the null test guards the time comparison; row equality is
        // the data-class equality of PurchaseDataDbo.
        val makeVerification =  updatedStoredPurchases.any { it.validationStatus == Status.CANNOT_VERIFY } ||
                storedPurchases != updatedStoredPurchases ||
                nextTimeToCheck != null && nextTimeToCheck.nextTimeToCheck < System.currentTimeMillis()

        return if (updatedStoredPurchases.isNotEmpty() && makeVerification) {
            updatedStoredPurchases.map { it.toPurchaseData() }
        } else null
    }

    /**
     * Subscriptions are added before in-apps, and findChangedPurchases depends on that order
     * because it compares lists element by element.
     */
    private fun queryGooglePurchases(billingClient: BillingClient): List<PurchaseData> {
        val purchases = mutableListOf<PurchaseData>()

        val subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        Timber.tag("TransactionManager").d("subscriptions on Google ${subscriptionResult.purchasesList}")
        val inAppResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        Timber.tag("TransactionManager").d("inapps on Google ${inAppResult.purchasesList}")

        // A null purchasesList adds nothing for that type.
        subscriptionResult.purchasesList?.let { addPurchases(it, purchases, PurchaseType.SUBSCRIPTION) }
        inAppResult.purchasesList?.let { addPurchases(it, purchases, PurchaseType.INAPP) }

        return purchases
    }

    /**
     * The comparison is order-sensitive, so the same purchases in another order count as changed.
     * An empty Google list returns null even when stored purchases exist.
     */
    fun findChangedPurchases(billingClient: BillingClient): List<PurchaseData>? {
        val googlePurchases = queryGooglePurchases(billingClient)
        val storedPurchases = database.purchaseDataDao()
            .getActive()
            .map { it.toPurchaseData() }

        return if (googlePurchases.isNotEmpty() && googlePurchases != storedPurchases) {
            googlePurchases
        } else null
    }

    /**
     * Replaces every row, including inactive ones and their verification fields, with rows built
     * only from the given list.
     */
    fun savePurchases(purchases: List<PurchaseData>) {
        database.purchaseDataDao().clear()
        database.purchaseDataDao().insertAll(purchases.map { it.toPurchaseDataDbo() })
    }

    /**
     * Queries SUBS details for every product id, but only VALID items get productDetails, which is
     * null when no returned sku matches. If the query yields a null list, the input is returned
     * unchanged.
     */
    private suspend fun loadSkuDetailsForSubscriptionsResult(
        billingClient: BillingClient,
        subscriptions: List<SubscriptionVerification>
    ): List<SubscriptionVerification> {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(subscriptions.map { it.productId })
            .setType(BillingClient.SkuType.SUBS)
            .build()

        val skuDetails = querySkuDetails(billingClient, params)

        return  skuDetails?.let { details ->
            val result = ArrayList<SubscriptionVerification>(subscriptions.size)
            subscriptions.forEach {
                var subscription = it
                if(it.validationStatus == Status.VALID) {
                    val skuDetail = details.firstOrNull { detail -> detail.sku == it.productId }
                    subscription = subscription.copy(productDetails = skuDetail?.toProductDetails())
                }
                result.add(subscription)
            }
            result
        } ?: subscriptions
    }

    /**
     * Same approach as the subscription variant, for INAPP skus.
     */
    private suspend fun loadSkuDetailsForInAppsResult(
        billingClient: BillingClient,
        inapps: List<InAppVerification>
    ): List<InAppVerification> {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(inapps.map { it.productId })
            .setType(BillingClient.SkuType.INAPP)
            .build()

        val skuDetails = querySkuDetails(billingClient, params)

        return skuDetails?.let { details ->
            val result = ArrayList<InAppVerification>(inapps.size)
            inapps.forEach {
                var inApp = it
                if(it.validationStatus == Status.VALID) {
                    val skuDetail = details.firstOrNull { detail -> detail.sku == it.productId }
                    inApp = inApp.copy(productDetails = skuDetail?.toProductDetails())
                }
                result.add(inApp)
            }
            result
        } ?: inapps
    }

    /**
     * A non-VALID status, or a VALID status without a server payload, takes the local path, where
     * each item takes its stored status or else verificationResult.status. Only VALID with a
     * server result goes through processServerResult.
     */
    suspend fun handleVerificationResult(
        billingClient: BillingClient,
        verificationResult: InternalVerificationResult,
        purchases: List<PurchaseData>
    ): VerificationResult {
        val serverVerificationResult = verificationResult.serverVerificationResult
        return if (verificationResult.status != Status.VALID || serverVerificationResult == null) {
            VerificationResult(
                verificationResult.status,
                buildVerification(verificationResult, purchases)
            )
        } else {
            VerificationResult(
                Status.VALID,
                processServerResult(billingClient, serverVerificationResult)
            )
        }
    }

    private suspend fun processServerResult(
        billingClient: BillingClient,
        result: ServerPurchaseVerificationResult
    ): PurchasesVerification {
        // Saved first; this is the value that syncPurchases compares with the clock on its next
        // run.
        saveNextCheckTime(result.nextCheckTime)

        // All rows, not just active ones, so server verdicts can match inactive purchases too.
        val storedPurchases = database.purchaseDataDao().getAll()

        val inapps = applyServerVerifications(storedPurchases, result.inapps)
        val subscriptions = applyServerVerifications(storedPurchases, result.subscriptions)

        // The server result is rebuilt from the filtered lists so that dropped verifications do
        // not reach the caller.
        return prepareResult(
            billingClient,
            ServerPurchaseVerificationResult(
                subscriptions,
                inapps,
                result.nextCheckTime
            ).toPurchasesVerification()
        )
    }

    /**
     * Subscriptions and in-apps are queried one after the other, each suspending until its
     * callback arrives.
     */
    private suspend fun prepareResult(
        billingClient: BillingClient,
        verification: PurchasesVerification
    ): PurchasesVerification {
        return PurchasesVerification(
            loadSkuDetailsForSubscriptionsResult(
                billingClient,
                verification.subscriptions
            ),
            loadSkuDetailsForInAppsResult(billingClient, verification.inapps)
        )
    }

    /**
     * Suspends until BillingClient invokes the listener; the coroutine resumes with the list,
     * which may be null.
     */
    private suspend fun querySkuDetails(
        billingClient: BillingClient,
        params: SkuDetailsParams
    ) = suspendCoroutine<List<SkuDetails>?> { continuation ->
        // The response code is not checked; the returned list is passed on as is
        val callback = SkuDetailsResponseListener { result, sd ->
            continuation.resume(sd)
        }
        billingClient.querySkuDetailsAsync(params, callback)
    }

    /**
     * Runs one DAO lookup per purchase; without a stored row, validationStatus falls back to the
     * internal status and isActive to true.
     */
    private fun buildVerification(
        internalResult: InternalVerificationResult,
        purchases: List<PurchaseData>
    ): PurchasesVerification {
        val subscriptions = purchases
            .filter{ it.type == PurchaseType.SUBSCRIPTION }
            .map {
                val dbo = database.purchaseDataDao().findByProductId(it.productId)
                SubscriptionVerification(
                    productId = it.productId,
                    validationStatus = dbo?.validationStatus ?: internalResult.status,
                    isActive = dbo?.isActive ?: true
                )
            }
        val inapps = purchases
            .filter { it.type == PurchaseType.INAPP }
            .map {
                val dbo = database.purchaseDataDao().findByProductId(it.productId)
                InAppVerification(
                    productId = it.productId,
                    validationStatus = dbo?.validationStatus ?: internalResult.status,
                    isActive = dbo?.isActive ?: true
                )
            }
        return PurchasesVerification(subscriptions, inapps)
    }

    /**
     * Only PURCHASED entries are kept, so pending purchases are skipped. A product with no tracked
     * event and no stored row gets a null sdkVersion.
     */
    private fun addPurchases(
        purchases: List<Purchase>,
        list: MutableList<PurchaseData>,
        type: PurchaseType
    ) {
        purchases
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .forEach {
                // A purchase whose event is not yet tracked gets the current SDK version, others keep the stored one
                val sdkVersion = prefs.nonTrackedPurchaseEvent?.let { info ->
                    if(info.productId == it.sku) "2.8.0.01-SNAPSHOT"
                    else null
                } ?: database.purchaseDataDao().findByProductId(it.sku)?.sdkVersion
                list.add(it.toPurchaseData(type, sdkVersion))
            }
    }

    /**
     * Merges by productId. For example, with DB rows A and B and Google purchases B and C, C is
     * inserted, B is updated from Google with existOnGoogle true, and A is kept with existOnGoogle
     * false. Rows are never deleted here, and fields copy does not touch, such as
     * validationStatus, keep their stored values.
     */
    private fun updateDatabase(purchases: List<PurchaseData>) {
        val dbPurchases = database.purchaseDataDao().getAll()
        val toInsert = purchases
            .filter {
                dbPurchases.none { dbPurchase -> dbPurchase.productId == it.productId }
            }
            .map { it.toPurchaseDataDbo() }

        // Built only from rows read before the insert, so newly inserted purchases are never in
        // this list.
        val toUpdate = dbPurchases.map { dbo ->
            val purchase = purchases.firstOrNull { it.productId == dbo.productId }
            purchase?.let {
                dbo.copy(
                    productId = purchase.productId,
                    type = purchase.type,
                    purchaseToken = purchase.purchaseToken,
                    orderId = purchase.orderId,
                    bundleId = purchase.bundleId,
                    developerPayload = purchase.developerPayload,
                    existOnGoogle = true
                )
            } ?: dbo.copy(existOnGoogle = false)
        }

        database.purchaseDataDao().insertAll(toInsert)
        database.purchaseDataDao().updateAll(toUpdate)
    }

    /**
     * Clearing first keeps at most one row; a null time leaves the table empty, so syncPurchases
     * no longer uses the time condition.
     */
    private fun saveNextCheckTime(nextCheckTime: Long?) {
        database.nextTimeToCheckDao().clear()
        nextCheckTime?.let { database.nextTimeToCheckDao().insert(NextTimeToCheckDbo(nextTimeToCheck = it)) }
    }

    /**
     * Returns null when the server list is null. Verifications with no stored row stay in the
     * result unchanged. A remove flag on a purchase missing from Google drops the verification
     * from the result without applying its status. A remove flag on a purchase still on Google is
     * logged, applied and kept.
     */
    private fun <T : ServerVerification> applyServerVerifications(
        storedPurchases: List<PurchaseDataDbo>,
        serverVerifications: List<T>?
    ): MutableList<T>? {
        // Removals go to this copy while the loop walks the original list, so the iteration is
        // never modified.
        val subscriptions = serverVerifications?.toMutableList()
        serverVerifications?.forEach {
            val storedPurchase = storedPurchases.firstOrNull { purchase -> it.productId == purchase.productId }
            storedPurchase?.let { purchase ->
                if(it.remove && !purchase.existOnGoogle) {
                    database.purchaseDataDao().insert(purchase)
                    subscriptions?.remove(it)
                } else {
                    if(it.remove && purchase.existOnGoogle) {
                        PurchaseEventLogger.trackRemovePurchase(it.productId)
                    }
                    applyVerification(it, purchase)
                }
            }
        }
        return subscriptions
    }

    /**
     * The server status is converted with toStatus; isActive keeps the stored value when data or
     * its active flag is null.
     */
    private fun applyVerification(verification: ServerVerification, dbo: PurchaseDataDbo) {
        database.purchaseDataDao().update(
            dbo.copy(
                validationStatus = verification.validationStatus.toStatus(),
                isActive = verification.data?.active ?: dbo.isActive
            )
        )
    }

    /**
     * Lets DataManager obtain its database through an interface rather than building it directly.
     */
    interface DatabaseFactory {

        fun createDatabase(context: Context): TransactionManagerDatabase
    }

    /**
     * Builds a Room database with default settings in the file named below.
     */
    class DefaultDatabaseFactory : DatabaseFactory {
        override fun createDatabase(context: Context): TransactionManagerDatabase {
            return Room.databaseBuilder(
                context,
                TransactionManagerDatabase::class.java, "transaction_manager_database"
            )
                .build()
        }
    }
}
