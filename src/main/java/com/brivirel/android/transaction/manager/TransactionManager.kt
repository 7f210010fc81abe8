/*
 * Reads the transaction section of the app configuration at module start-up, combines it with
 * platform settings into a Config, and hands that to TransactionManager2. Later calls made through
 * this object also go to TransactionManager2. When the transaction section is absent, nothing is
 * initialized and the module's absence is logged instead.
 */
package com.brivirel.android.transaction.manager

import android.app.Application
import com.brivirel.android.Platforms
import com.brivirel.android.config.AppConfig
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.module.ModuleType
import com.brivirel.android.transaction.manager.event.data.PurchaseEvent
import com.brivirel.android.transaction.manager.config.Config
import com.brivirel.android.transaction.manager.config.TransactionManager2

/**
 * Holds no state of its own; every call forwards directly to TransactionManager2.
 */
object TransactionManager : ModuleInitializer {

    fun setLdTrackId(ldTrackId: String) {
        TransactionManager2.setLdTrackId(ldTrackId)
    }

    fun onPurchaseEvent(purchaseEvent: PurchaseEvent) {
        TransactionManager2.trackPurchase(purchaseEvent)
    }

    override fun initModule(app: Application, config: AppConfig) {
        val transactionConfig = config.transactionConfig
        if (transactionConfig != null) {

            val infrastructureConfigProvider = Platforms.infrastructureConfigProvider
            // Without a configured server URL, the default billing endpoint is used. The setting
            // billing.server.url (a system property) points runs and tests at this machine.
            val mz2Url = System.getProperty("billing.server.url") ?: transactionConfig.serverUrl ?: "https://billing.example/"
            val mz2ApiKey = transactionConfig.apiKey
            val mz2ApiSecretKey = transactionConfig.apiSecretKey
            // A missing adjust settings block or a missing token becomes an empty string rather
            // than null.
            val adjustAppToken = config.adjustSettings?.appToken.orEmpty()
            val trackingEnabled = infrastructureConfigProvider.isTrackingEnabled()
            val isDebug = infrastructureConfigProvider.isTestMode()
            val isExperimental = transactionConfig.isNeedUpdateStatus
            val sdkConfig = Platforms.sdkConfig
            val infrastructureStorage = infrastructureConfigProvider.getStorage()

            // Config takes its arguments by position, so this order must match its constructor;
            // swapping the two key strings or the two boolean flags would still compile.
            val config2 = Config(
                mz2ApiKey,
                mz2ApiSecretKey,
                adjustAppToken,
                trackingEnabled,
                mz2Url,
                isDebug,
                isExperimental,
                sdkConfig,
                infrastructureStorage
            )
            TransactionManager2.initialize(config2)
            // A null or empty id is skipped; a non-empty one is forwarded only after initialize
            // has received the Config.
            config.ldTrackId?.takeIf { it.isNotEmpty() }?.let {
                setLdTrackId(it)
            }
        } else {
            ModuleType.TransactionManager.logModuleConfigAbsent()
        }
    }
}
