/*
 * A process-wide entry point that wires the transaction manager together. initialize stores the
 * Config once, builds the server verifier, the pending-purchase tracker and the analytics status
 * tracker, and subscribes to session state and to VerificationEventBus. Purchase events are saved
 * as pending and trigger a delayed start of TransactionsService. Each verification result
 * published on the bus goes to the status tracker on an IO thread and to the config's listener on
 * the main thread. The methods that use the lateinit fields need initialize to have run first.
 */
package com.brivirel.android.transaction.manager.config

import android.annotation.SuppressLint
import com.brivirel.android.AppContext
import com.brivirel.android.attribution.DelayedServiceStarter
import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.module.ModuleType
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.transaction.manager.analytics.tracker.preferences.StatusTracker
import com.brivirel.android.transaction.manager.event.data.PurchaseEvent
import com.brivirel.android.transaction.manager.model.DataManager
import com.brivirel.android.transaction.manager.model.result.PurchaseData
import com.brivirel.android.transaction.manager.service.TransactionsService
import com.brivirel.android.transaction.manager.common.CustomPropertyStore
import com.brivirel.android.transaction.manager.common.DeviceInfo
import com.brivirel.android.transaction.manager.common.TransactionPrefs
import com.brivirel.android.transaction.manager.verification.PurchaseVerificationTracker
import com.brivirel.android.transaction.manager.verify.ServerVerifier
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

object TransactionManager2 {

    /**
     * These lazy values are built on first use. deviceInfo and prefs read AppContext.app, which
     * must be set by then.
     */
    private val customProperties by lazy { CustomPropertyStore() }
    private val deviceInfo by lazy { DeviceInfo(AppContext.app) }
    private val prefs by lazy { TransactionPrefs(AppContext.app) }
    /**
     * Unlike the lazy fields, this is built as soon as the object is first accessed, so
     * AppContext.app must already be set and prefs gets created then. The SupervisorJob has no
     * parent, so one failing child does not cancel the others.
     */
    internal val dataManager = DataManager(AppContext.app, Dispatchers.IO.plus(SupervisorJob(null)), prefs)
    private val dispatcher = DelayedServiceStarter()

    /**
     * Stays null until initialize runs. Later calls use it to detect that initialization already
     * happened, and startTransactionsService and observeVerificationResults do nothing while it is
     * null.
     */
    private var config: Config? = null

    /**
     * These are assigned only inside initialize. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var purchaseTracker: PurchaseVerificationTracker
    private lateinit var analyticsPrefsTracker: StatusTracker
    private lateinit var serverClient: ServerVerifier

    /**
     * Not thread-safe.
     * Initializes the TransactionManager with the provided [Config].
     *
     * @param config the [Config] for this application
     */
    fun initialize(config: Config) {
        // A repeated call logs an error and returns, so the first Config stays in effect and the
        // subscriptions are not added twice.
        if (this.config != null) {
            Timber.tag("TransactionManager").e("TransactionManager already initialized")
            if (this.config != null) {
                return
            }
        }
        // This assignment must come before the init calls, because initServerClient and
        // initPreferencesTracker read config.
        this.config = config

        initServerClient()
        initPurchaseTracker()
        initPreferencesTracker()
        observeSessionState()
        observeVerificationResults()
    }

    /**
     * Send purchases info to verify
     */
    fun sendPurchases(purchases: List<PurchaseData>) = serverClient.verifyPurchases(purchases)

    /**
     * Track purchase screen action / start of payment process
     */
    fun trackPurchase(event: PurchaseEvent) {
        // The event is stored as pending before the delayed service start is requested.
        purchaseTracker.savePendingPurchaseEvent(event)

        scheduleServiceStart()
    }

    /**
     * Set ldTrackId
     */
    fun setLdTrackId(ldTrackId: String) {
        prefs.ldTrackId = ldTrackId
    }

    fun startTransactionsService() {
        // Before initialize this does nothing. Otherwise isNeedUpdateStatus from the stored Config
        // is passed to TransactionsService.startUpdate through the delayed starter.
        config?.run {
            dispatcher.startDelayed {
                TransactionsService.startUpdate(this.isNeedUpdateStatus)
            }
        }
    }

    fun verifyPurchases(purchases: List<PurchaseData>): Boolean {
        return serverClient.sendPurchases(purchases)
    }

    @SuppressLint("CheckResult")
    private fun observeSessionState() {
        // This subscription is never disposed and lives as long as the process. One state code
        // schedules a service start, another calls runEmptyAction, and every other value is
        // ignored.
        SessionTracker.getInstance().stateObservable.subscribe { state ->
            when (state) {
                101 -> scheduleServiceStart()
                202 -> runEmptyAction()
                else -> {}
            }
        }
    }

    private fun scheduleServiceStart() {
        startTransactionsService()
    }

    private fun runEmptyAction() {
        dispatcher.stopDelayed {}
    }

    @SuppressLint("CheckResult")
    private fun initPreferencesTracker() {
        // The builder gets the Analytics module dependency, the implementation's class name and a
        // no-op stub factory. The result is cast to StatusTracker, so whatever create returns must
        // implement it.
        val builder: ModuleBuilder = ModuleBuilder().apply {
            dependsOnModule(ModuleType.Analytics)
            withImplementation("com.brivirel.android.transaction.manager.analytics.tracker.preferences.AnalyticsPrefsTrackerImpl")
            withStubCreator(StatusTracker.NoOpTrackerFactory())
        }

        analyticsPrefsTracker = builder.create() as StatusTracker
        // Reached only from initialize after config is assigned, so the !! holds on that path.
        analyticsPrefsTracker.init(context = AppContext.app, verificationToTrackSelector = config!!.verificationToTrackSelector)
        // The bus is a PublishSubject, so results published before this subscription are not
        // delivered to the tracker.
        VerificationEventBus.asObservable()
            .observeOn(Schedulers.io())
            .subscribe(analyticsPrefsTracker::updateStatus)
    }

    private fun initPurchaseTracker() {
        purchaseTracker = PurchaseVerificationTracker(prefs)
    }

    private fun initServerClient() {
        // If config were null, serverClient would stay unassigned.
        config?.run {
            serverClient = ServerVerifier(
                this,
                prefs,
                deviceInfo,
                customProperties
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun observeVerificationResults() {
        // Listener callbacks run on the main thread, and a null listener simply skips each result.
        VerificationEventBus
            .asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                config?.verificationListener?.onVerified(result)
            }
    }
}
