package com.brivirel.android.transaction.manager.config

import android.annotation.SuppressLint
import com.brivirel.android.AppContext
import com.brivirel.android.attribution.DelayedServiceStarter
import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.module.ModuleType
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.transaction.manager.analytics.tracker.preferences.AnalyticsPrefsTracker
import com.brivirel.android.transaction.manager.event.purchase.PurchaseEvent
import com.brivirel.android.transaction.manager.model.DataManager
import com.brivirel.android.transaction.manager.model.result.PurchaseData
import com.brivirel.android.transaction.manager.service.TransactionsService
import com.brivirel.android.transaction.manager.util.CustomProperties
import com.brivirel.android.transaction.manager.common.DeviceInfo
import com.brivirel.android.transaction.manager.util.Prefs
import com.brivirel.android.transaction.manager.verification.PurchaseVerificationTracker
import com.brivirel.android.transaction.manager.verify.ServerClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.z1

object TransactionManager2 {

    private val customProperties by lazy { CustomProperties() }
    private val deviceInfo by lazy { DeviceInfo(AppContext.app) }
    private val prefs by lazy { Prefs(AppContext.app) }
    val scope = DataManager(AppContext.app, Dispatchers.b().plus(z1.a(null)), prefs)
    private val dispatcher = DelayedServiceStarter()

    private var config: Config? = null

    private lateinit var purchaseTracker: PurchaseVerificationTracker
    private lateinit var analyticsPrefsTracker: AnalyticsPrefsTracker
    private lateinit var serverClient: ServerClient

    /**
     * Not thread-safe.
     * Initializes the TransactionManager with the provided [Config].
     *
     * @param config the [Config] for this application
     */
    fun initialize(config: Config) {
        // Only the first config is kept. Later calls log and return without running setup again.
        if (this.config != null) {
            o.a.a.a("TransactionManager").b("TransactionManager already initialized")
            if (this.config != null) {
                return
            }
        }
        this.config = config

        // sendPurchases and verifyPurchases read the lateinit serverClient, so they throw until
        // this has run.
        initServerClient()
        initPurchaseTracker()
        initPreferencesTracker()
        observeSessionState()
        observeVerificationResults()
    }

    /**
     * Send purchases info to verify
     */
    fun sendPurchases(purchases: List<PurchaseData>) = serverClient.sendPurchases(purchases)

    /**
     * Track purchase screen action / start of payment process
     */
    fun trackPurchase(event: PurchaseEvent) {
        // Needs initialize first, because purchaseTracker is lateinit. The event is saved before
        // the delayed service start is requested.
        purchaseTracker.savePendingPurchaseEvent(event)

        scheduleServiceStart()
    }

    /**
     * Set ldTrackId
     */
    fun setLdTrackId(ldTrackId: String) {
        prefs.setLdTrackId(ldTrackId)
    }

    fun startTransactionsService() {
        // Does nothing before initialize, since config stays null until then.
        config?.run {
            dispatcher.startDelayed {
                TransactionsService.start(this.isNeedUpdateStatus)
            }
        }
    }

    fun verifyPurchases(purchases: List<PurchaseData>): Boolean {
        return serverClient.verifyPurchases(purchases)
    }

    @SuppressLint("CheckResult")
    private fun observeSessionState() {
        // State 101 requests a delayed service start, 202 calls stopDelayed with an empty action,
        // and any other state is ignored.
        SessionTracker.getInstance().stateObservable.b { state ->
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
        val builder: ModuleBuilder = ModuleBuilder().apply {
            dependsOnModule(ModuleType.Analytics)
            withImplementation("com.brivirel.android.transaction.manager.analytics.tracker.preferences.AnalyticsPrefsTrackerImpl")
            stubCreator = AnalyticsPrefsTracker.NoOpTrackerFactory()
        }

        analyticsPrefsTracker = builder.create() as AnalyticsPrefsTracker
        // The non-null assertion holds because initialize assigns config before calling this.
        analyticsPrefsTracker.init(context = AppContext.app, statusTracker = config!!.verificationToTrackSelector)
        // The returned subscription is not kept, so status updates continue for the life of the
        // process.
        VerificationEventBus.asObservable()
            .a(Schedulers.b())
            .b(analyticsPrefsTracker::updateStatus)
    }

    private fun initPurchaseTracker() {
        purchaseTracker = PurchaseVerificationTracker(prefs)
    }

    private fun initServerClient() {
        config?.run {
            serverClient = ServerClient(
                this,
                prefs,
                deviceInfo,
                customProperties
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun observeVerificationResults() {
        // The listener is read from config for each result and may be null, in which case the
        // result is dropped. Delivery happens on the main thread.
        VerificationEventBus
            .asObservable()
            .a(AndroidSchedulers.mainThread())
            .b { result ->
                config?.verificationListener?.onVerified(result)
            }
    }
}
