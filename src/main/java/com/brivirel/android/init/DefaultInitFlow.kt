/*
 * Selects the app config and starts the platform modules, optionally waiting for an A/B
 * attribution before analytics. `initialize` validates the holder, then picks the app config whose
 * distribution type and premium configuration match Platforms. Session Tracker, Am3, Advertiser,
 * Adjust and TransactionManager always start first. Without A/B testing, Analytics starts right
 * away and `onInitFinished` is called. With A/B testing, the attribution subscription stores the
 * ld track id, starts Analytics, passes the id to Adjust and TransactionManager, and then
 * finishes. Houston supplies that attribution unless debug mode is on, in which case a 3-second
 * timeout watches for it instead.
 */
package com.brivirel.android.init

import android.annotation.SuppressLint
import com.brivirel.android.Platforms
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModuleIfExistWithConfig
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.config.isHoustonEnabled
import com.brivirel.android.config.isValid
import com.brivirel.android.attribution2.AdjustApi
import com.brivirel.android.attribution2.TransactionManagerApi
import com.brivirel.android.module.ModuleType
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DefaultInitFlow : BaseInitFlow() {

    @SuppressLint("CheckResult")
    override fun initialize(configHolder: ConfigHolder) {
        timber.log.Timber.d("DefaultInitFlow begin")

        // An invalid holder throws a RuntimeException before any module is touched.
        if (!configHolder.isValid()) {
            throw RuntimeException("Platforms config not valid!")
        }

        // Debug mode counts as a custom A/B test; it forces the A/B path and replaces Houston with
        // the timeout.
        val abCustomTestEnabled = platformsSettings.isDebugMode()
        timber.log.Timber.d("custom AB test is ${abCustomTestEnabled}")

        val platformDistributionConfig = configHolder.platformDistributionConfigs.firstOrNull {
            it.distributionType == Platforms.distributionType
        }
        // If no config matches both filters, appConfig is null, nothing is initialized and
        // `onInitFinished` is never called.
        val appConfig = platformDistributionConfig?.configs?.firstOrNull {
            it.premiumConfiguration == Platforms.premiumConfiguration
        }

        if (appConfig != null) {
            // Example: Houston disabled but debug on gives true, so the flow waits for attribution
            // without initializing Houston.
            val abTestEnabled = appConfig.isHoustonEnabled || abCustomTestEnabled
            timber.log.Timber.d("Platforms SDK's A/B test mode is enabled: $abTestEnabled")
            timber.log.Timber.d("Initializing platforms SDK's: Session Tracker -> AM3G -> Advertiser -> Adjust -> TransactionManager")

            appConfig.initModulesIfExistWithConfig(
                ModuleType.SessionTracker,
                ModuleType.Am3,
                ModuleType.Advertiser,
                ModuleType.Adjust,
                ModuleType.TransactionManager
            )

            // No AB test
            if (!abTestEnabled) {
                timber.log.Timber.d("no AB Test")
                timber.log.Timber.d("Initializing Analytics")

                appConfig.initModulesIfExistWithConfig(ModuleType.Analytics)

                onInitFinished(true)
                timber.log.Timber.d("initialization finished")
            } else {
                // with AB test

                // countdown waiting for the ldTrack value from the external AB test tool
                var timeoutDisposable: Disposable? = null

                timber.log.Timber.d("start waiting for attribution")
                // Subscribing before Houston is initialized means the handler is already in place
                // when Houston starts.
                Platforms.moduleRegistry.attribution().subscribe { ldTrackInfo ->
                    timber.log.Timber.d("attribution is ready")

                    // cancel concurrent timeout countdown
                    timeoutDisposable?.dispose()

                    //save ldTrackId
                    appConfig.ldTrackId = ldTrackInfo.ldTrackId

                    timber.log.Timber.d("Initializing Analytics")
                    // Analytics starts only after `ldTrackId` has been stored in appConfig, so it
                    // initializes with that id.
                    appConfig.initModulesIfExistWithConfig(ModuleType.Analytics)

                    // pass ldTrackId to tracker
                    timber.log.Timber.d("got ldTrackId ${ldTrackInfo.ldTrackId}, going to track config to adjust")
                    (ModuleType.Adjust.moduleInitializer as? AdjustApi)?.trackLdTrackId(
                        ldTrackInfo.ldTrackId,
                        appConfig
                    )

                    // pass ldTrackId to transaction
                    (ModuleType.TransactionManager.moduleInitializer as TransactionManagerApi).setLdTrackId(
                        ldTrackInfo.ldTrackId
                    )

                    // The hand-off to Adjust is skipped if its initializer is not an `AdjustApi`.
                    // The TransactionManager cast is unchecked, so a different initializer type
                    // throws before this point is reached.
                    onInitFinished(true)
                    timber.log.Timber.d("initialization finished")
                }

                if (!abCustomTestEnabled) {
                    timber.log.Timber.d("Initializing Houston")

                    // Only this branch starts Houston; in debug mode the id must come from another
                    // source.
                    appConfig.initModuleIfExistWithConfig(ModuleType.Houston)
                } else {
                    // Assigned after the attribution subscription exists, so the handler's dispose
                    // cancels the timer only if it runs after this assignment.
                    timeoutDisposable =
                        Completable.timer(3000L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // After 3000 ms the timer fires on the main thread. It throws when
                                // tracking is enabled and otherwise only logs an error.
                                if (platformsSettings.isTrackingEnabled()) {
                                    throw RuntimeException("LdTrack value was not provided from external AB test tool")
                                }

                                timber.log.Timber.e("LdTrack value was not provided from external AB test tool")
                            }
                }

            }
        }
    }
}
