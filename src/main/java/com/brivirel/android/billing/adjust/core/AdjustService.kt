/*
 * Posts the app's subscriptions to the server once the billing connection is up, and uses
 * AlarmManager to run the service again when that fails. onServiceConnected runs one Rx chain that
 * checks billing support on an IO thread and then passes the billing service, purchase helper and
 * that flag to connectivity. An error schedules the same service again with a longer delay and a
 * higher attempt number in the Intent extras. Work still running is dropped in onDestroy.
 */
package com.brivirel.android.billing.adjust.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.android.vending.billing.IInAppBillingService
import com.brivirel.android.base.billing.service.BaseBillingService
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.Callable

/**
 * Sends app subscriptions to the server
 */
class AdjustService : BaseBillingService() {

    private val disposables = CompositeDisposable()
    private val connectivity = AdjustComponents.connectivity

    override fun onServiceConnected(service: IInAppBillingService) {
        postSubscriptions()
    }

    override fun onServiceDisconnected() {}

    override fun onBillingFailed() {}

    /**
     * Returns null, so the service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun postSubscriptions() {
        // If the support check yields nothing, toSingle(false) turns that into false. The value
        // from connectivity is discarded, and only success or error counts. onErrorReturnItem
        // keeps the error from reaching subscribe(), which has no error handler; scheduleRetry has
        // already run by then.
        val disposable =
            Maybe.fromCallable(Callable { isBillingSupported })
                .subscribeOn(Schedulers.io())
                .toSingle(false)
                .flatMap { isSupported: Boolean ->
                    connectivity.postSubscriptions(billingService, purchasesHelper, isSupported)
                }
                .ignoreElement()
                .toSingle { true }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { onPostingFinished(true) }
                .doOnError { scheduleRetry() }
                .onErrorReturnItem(false)
                .subscribe()
        disposables.add(disposable)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so the callbacks on the main thread do not touch a
        // destroyed service.
        disposables.dispose()
        super.onDestroy()
    }

    private fun scheduleRetry() {
        // Delays grow by five seconds each time: attempt 0 retries after 5000 ms as attempt 1, and
        // attempt 6 retries after 35000 ms as attempt 7. At attempt 7 no more alarms are set.
        if (attempt < 7) {
            schedule(this, (attempt + 1) * 5000L, attempt + 1)
        }
    }

    companion object {

        /**
         * Starts [AdjustService]
         */
        fun start(context: Context) {
            context.startService(Intent(context, AdjustService::class.java))
        }

        /**
         * Schedules [AdjustService] to be run after [intervalInMillis]
         */
        fun schedule(context: Context, intervalInMillis: Long) {
            // A schedule from outside always starts at attempt 0.
            schedule(context, intervalInMillis, 0)
        }

        private fun schedule(context: Context, intervalInMillis: Long, attemptNumber: Int) {
            val intent = Intent(context, AdjustService::class.java)
            intent.putExtra("attempt", attemptNumber)
            // Request code 666 and FLAG_UPDATE_CURRENT give every call the same PendingIntent with
            // the newest extras. A new alarm therefore replaces any pending one instead of adding
            // another.
            val pendingIntent =
                PendingIntent.getService(context, 666, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // RTC uses wall-clock time and does not wake the device, so the alarm can fire late
            // while the device sleeps.
            alarmManager.set(
                AlarmManager.RTC,
                System.currentTimeMillis() + intervalInMillis,
                pendingIntent
            )
            Timber.d(
                "Posting of subscriptions to the server is scheduled(%dms,  attempt=%d)",
                intervalInMillis,
                attemptNumber
            )
        }
    }
}
