/*
 * Runs an Android background service that connects to Google Play Billing and then checks
 * purchases in one of two ways, chosen by an update-status flag in the start intent: it verifies
 * purchases and publishes the verdict, or it sends changed purchases for tracking. onStartCommand
 * opens the billing connection, and the setup callback launches a check coroutine on the data
 * manager's scope. When that coroutine completes other than by cancellation, the service stops
 * itself. Failures are thrown as exceptions so the coroutine's exception handler can schedule a
 * retry, which restarts the service through the shared static Handler with a higher attempt count.
 */
package com.brivirel.android.transaction.manager.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.transaction.manager.common.TransactionPrefs
import com.brivirel.android.transaction.manager.config.TransactionManager2 as TransactionManager
import com.brivirel.android.transaction.manager.config.VerificationEventBus
import com.brivirel.android.transaction.manager.model.DataManager
import com.brivirel.android.transaction.manager.model.result.InternalVerificationResult
import com.brivirel.android.transaction.manager.model.result.PurchaseData
import com.brivirel.android.verification.data.PurchasesVerification
import com.brivirel.android.verification.data.Status
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.CancellationException

/**
 * Attempt is retried by starting the service again with the attempt extra.
 */
class TransactionsService : Service() {

    /**
     * Resolved on first use; besides holding purchase data, it serves as the coroutine scope for
     * every check launched here.
     */
    private val dataManager: DataManager by lazy {
        TransactionManager.dataManager
    }

    private val prefs: TransactionPrefs by lazy {
        TransactionPrefs(this)
    }

    /**
     * Built in onCreate and closed in onDestroy, so every other member assumes onCreate has
     * already run.
     */
    private lateinit var billingClient: BillingClient

    private val purchasesListener = PurchasesListener()
    private val billingStateListener = BillingStateListener()
    /**
     * Holds only the latest check; launching a new one cancels the previous job first.
     */
    private var checkJob: Job? = null
    private var updateStatus = false
    /**
     * Set between startConnection and the setup callback, so repeated starts in that window do not
     * open a second connection.
     */
    private var connecting = false
    /**
     * Set when a start arrives while already connected; the running check consumes it once and
     * relaunches itself.
     */
    private var repeatPurchases = false
    /**
     * Number of retries made so far, read from the start intent; scheduleNextAttempt uses it to
     * pick the delay and the limit.
     */
    private var attempt = 0

    override fun onCreate() {
        super.onCreate()
        Timber.tag(TAG).d("TransactionsService: onCreate")
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(purchasesListener)
            .build()
    }

    override fun onDestroy() {
        Timber.tag(TAG).d("TransactionsService: onDestroy")
        billingClient.endConnection()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // Overwritten on every start that has a non-null intent; a missing extra yields false.
            updateStatus = it.extras?.getBoolean(UPDATE_STATUS_EXTRA) ?: false
        }

        // Already connected: no reconnect, and the attempt count returns to 0 because a fresh
        // request supersedes pending retries.
        if (billingClient.isReady) {
            repeatPurchases = true
            attempt = 0 //reset attempts counter
            cancelScheduledAttempts()
            Timber.tag(TAG).d("TransactionsService is already connected. Repeat is scheduled.")
        } else if (connecting) {
            Timber.tag(TAG).d("TransactionsService is already connecting to IAB")
        } else {
            intent?.run {
                // The attempt count is only taken from the intent when a new connection starts; if
                // the extra is absent it falls back to 0.
                attempt = getIntExtra(ATTEMPT_EXTRA, 0)
            }
            billingClient.startConnection(billingStateListener)
            connecting = true
        }
        // If the process is killed, the intent is delivered again, so the flag and attempt count
        // are restored.
        return START_REDELIVER_INTENT
    }

    private fun cancelScheduledAttempts() {
        // The handler is shared through the companion, so this drops pending retries posted by any
        // instance.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun scheduleNextAttempt() {
        cancelScheduledAttempts()
        Timber.tag(TAG).d("TransactionsService: scheduleNextAttempt $attempt")
        val sessionTracker = SessionTracker.getInstance()
        // Worked example: attempt 0 schedules attempt 1 after 2000 ms, attempt 1 schedules attempt
        // 2 after 2000 ms, and attempt 2 schedules attempt 3 after 15000 ms. Attempt 9 schedules
        // attempt 10, and at 10 retries stop, giving at most ten retries.
        if (sessionTracker.isInForeground && attempt < 10) {
            val delay = when {
                attempt + 1 < 3 -> 2000L
                else -> 15000L
            }
            handler.postDelayed(AttemptRunnable(attempt + 1, updateStatus), delay)
            Timber.tag(TAG).d("TransactionsService: Next attempt is scheduled")
        } else {
            Timber.tag(TAG).d("TransactionsService: App is not on screen or attempts count ended. Cancel attempts.")
        }
    }

    private fun trackPurchases() {
        Timber.tag(TAG).d("TransactionsService: try to track purchases")
        // A null result means no purchases changed since the last save.
        val purchases = dataManager.findChangedPurchases(billingClient)
        if (purchases != null) {
            val result = TransactionManager.verifyPurchases(purchases)
            Timber.tag(TAG).d("TransactionsService: result of track purchases $result")
            if (result) {
                // Purchases are saved only after a successful send, so failed ones are found as
                // changed again next time.
                dataManager.savePurchases(purchases)
            }
            if (repeatPurchases) {
                repeatPurchases = false
                Timber.tag(TAG).d("TransactionsService: need repeat sending purchases")
                // The relaunch cancels the job that is running this code, so its completion counts
                // as a cancellation and stopping the service falls to the new job.
                launchPurchaseCheck() //repeat purchases check immediately
            }
            if (!result) {
                reportAnalytics("failed request")
                // Throws, which hands control to the exception handler in launchPurchaseCheck and
                // so schedules a retry.
                cancelService()
            }
        } else {
            Timber.tag(TAG).d("TransactionsService: no need to track purchases")
        }
    }

    private fun launchPurchaseCheck() {
        checkJob?.cancel()

        val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
            Timber.tag(TAG).d("TransactionsService: handle exception $exception")
            // Any non-cancellation failure inside the check ends up here and schedules a retry.
            scheduleNextAttempt()
        }

        checkJob =
            dataManager.launch(coroutineExceptionHandler) {
                if (updateStatus) {
                    verify()
                } else {
                    trackPurchases()
                }
            }
                .apply {
                    invokeOnCompletion {
                        // Cancellation comes from a newer launch or from a billing disconnect, and
                        // in those cases the service keeps running. Normal completion or failure
                        // stops it, and a failure's retry later restarts it through a new start
                        // intent.
                        if (it !is CancellationException) {
                            stopSelf()
                        }
                    }
                }
    }

    /**
     * On the first sync with nothing stored, this publishes a result built from a default
     * InternalVerificationResult and no purchases, so listeners still receive a verdict.
     */
    private suspend fun handleUndefinedVerificationResult() {
        val initialResult = InternalVerificationResult()
        val verificationResult =
            dataManager.handleVerificationResult(
                billingClient,
                initialResult,
                emptyList()
            )
        VerificationEventBus.publish(verificationResult)
    }

    private suspend fun verify() {
        Timber.tag(TAG).d("TransactionsService: try to verify purchases")
        val purchases = dataManager.syncPurchases(billingClient)
        if (purchases != null) {
            verifyResults(purchases)
        } else {
            val storedPurchases = dataManager.loadStoredPurchases()
            // isSynced is only set once verify finishes without throwing, so this branch can
            // repeat until one verification pass succeeds.
            if (storedPurchases.isEmpty() && !prefs.isSynced) {
                Timber.tag(TAG).d("TransactionsService: Handle undefined verification result on first sync")
                handleUndefinedVerificationResult()
            } else {
                Timber.tag(TAG).d("TransactionsService: No need to verify purchases")
            }

        }
        prefs.isSynced = true
    }

    private suspend fun verifyResults(purchases: List<PurchaseData>) {
        val result = TransactionManager.sendPurchases(purchases)
        val verificationResult =
            dataManager.handleVerificationResult(
                billingClient,
                result,
                purchases
            )
        // Publishing and the repeat check run on the main dispatcher. The join makes the status
        // check below wait until publishing is done.
        dataManager.launch(Dispatchers.Main) {
            VerificationEventBus.publish(verificationResult)
            if (repeatPurchases) {
                repeatPurchases = false
                Timber.tag(TAG).d("TransactionsService: need repeat verification")
                launchPurchaseCheck() //repeat purchases check immediately
            }
        }.join()

        val status = verificationResult.status
        val purchaseVerification =
            verificationResult.purchasesVerification
        // Example: status VALID with one subscription marked CANNOT_VERIFY gives true, so the pass
        // throws and is retried.
        val statusInvalid =
            status != Status.VALID || (purchaseVerification != null && purchaseVerification.hasVerifiableItem())
        if (statusInvalid) {
            Timber.tag(TAG).d("TransactionsService: Repeat verification: reason: status = ${status.name} purchase has cannotVerifyStatus = ${purchaseVerification?.hasVerifiableItem() == true}")
            // Throwing leaves prefs.isSynced unset and triggers a retry through the exception
            // handler.
            throw IllegalStateException("Repeat verification")
        }
    }

    // true when any subscription or in-app item has CANNOT_VERIFY status
    private fun PurchasesVerification.hasVerifiableItem(): Boolean {
        val subscription = subscriptions.firstOrNull { it.validationStatus == Status.CANNOT_VERIFY }
        val inapp = inapps.firstOrNull { it.validationStatus == Status.CANNOT_VERIFY }
        return subscription != null || inapp != null
    }

    private fun reportAnalytics(reason: String) {
        Timber.tag(TAG).d("TransactionsService: Repeat sending purchases: reason: $reason")
    }

    private inner class PurchasesListener : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {
            // purchase updates are not handled here
        }

    }

    private inner class BillingStateListener : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            Timber.tag(TAG).d("TransactionsService: filling setup finished, code: ${billingResult.responseCode}")
            // Clears the connecting flag and launches the check for any response code, including a
            // failed setup.
            connecting = false
            launchPurchaseCheck()
        }

        override fun onBillingServiceDisconnected() {
            Timber.tag(TAG).d("TransactionsService: billing disconnected")
            // Cancelling the check means the service is neither stopped nor scheduled for a retry.
            checkJob?.cancel()
        }
    }

    private fun cancelService() {
        throw IllegalStateException("Repeat send purchases")
    }

    /**
     * Holds plain values rather than the service, so a posted retry can outlive the instance that
     * posted it.
     */
    private class AttemptRunnable(private val attempt: Int, private val updateStatus: Boolean) : Runnable {
        override fun run() {
            val sessionTracker = SessionTracker.getInstance()
            // Foreground state is checked again when the delay expires, because the app may have
            // left the screen in the meantime.
            if (sessionTracker.isInForeground) {
                startAttempt(attempt, updateStatus)
            } else {
                Timber.tag(TAG).d("TransactionsService: App is not on screen. Cancel attempts.")
            }
        }
    }

    companion object {
        private const val TAG = "TransactionManager"
        private const val UPDATE_STATUS_EXTRA = "update_status"
        private const val ATTEMPT_EXTRA = "attempt"

        /**
         * The no-argument Handler binds to the looper of the thread that first initialises the
         * companion object.
         */
        private val handler = Handler()

        /**
         * Entry point for callers; it does not set an attempt extra, so a fresh connection starts
         * from attempt 0.
         */
        fun startUpdate(updateStatus: Boolean) {
            val startIntent = Intent(AppContext.app, TransactionsService::class.java).apply {
                putExtra(UPDATE_STATUS_EXTRA, updateStatus)
            }
            AppContext.app.startService(startIntent)
        }

        private fun startAttempt(attempt: Int, updateStatus: Boolean) {
            val startIntent = Intent(AppContext.app, TransactionsService::class.java).apply {
                putExtra(ATTEMPT_EXTRA, attempt)
                putExtra(UPDATE_STATUS_EXTRA, updateStatus)
            }
            AppContext.app.startService(startIntent)
        }
    }
}
