package com.brivirel.coloring_book.k.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * Tells whether the device is online and emits each change of that state. A failure while reading
 * the state goes to [errorHandler]; when it answers true the failure counts as handled and the
 * device as offline, else it is thrown on.
 */
class NetworkConnectivity(
        context: Context,
        private val errorHandler: (Throwable) -> Boolean
) {
    private val context: Context = context.applicationContext ?: context

    @Suppress("DEPRECATION")
    fun isOnline(): Boolean = try {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.activeNetworkInfo?.isConnected == true
    } catch (e: RuntimeException) {
        if (!errorHandler(e)) throw e
        false
    }

    fun isConnected(): Boolean = isOnline()

    /**
     * The current state first, then each change; the receiver is unregistered on dispose.
     */
    @Suppress("DEPRECATION")
    fun connectivityChanges(): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(isOnline())
            }
        }
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        emitter.setCancellable { context.unregisterReceiver(receiver) }
        emitter.onNext(isOnline())
    }.distinctUntilChanged()

    fun onlineChanges(): Observable<Boolean> = connectivityChanges()

    fun observeConnectivity(): Observable<Boolean> = connectivityChanges()

    fun observeOnline(): Observable<Boolean> = connectivityChanges()

    fun observeConnection(): Flowable<Boolean> = connectivityChanges().toFlowable(BackpressureStrategy.LATEST)
}
