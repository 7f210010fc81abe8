/*
 * Reports whether any network is connected and turns events from ReceiverObservable into a stream
 * of that state. observeOnline rechecks isOnline on each event, keeps only the newest under
 * backpressure and drops repeated values, so subscribers see changes only.
 */
package com.brivirel.android.content

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import timber.log.Timber

class NetworkMonitor(
        private val manager: ConnectivityManager,
        private val onSubscribeBroadcastRegister: ReceiverObservable
) {

    @SuppressLint("MissingPermission")
    fun isOnline(): Boolean {
        // API 21 and up enumerate Network objects; older releases fall back to allNetworkInfo,
        // whose entries may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.allNetworks.forEach { network ->
                manager.getNetworkInfo(network)?.let { networkInfo ->
                    if (networkInfo.isConnected) {
                        Timber.d("isOnline true: %s", networkInfo.toString())
                        return true
                    }
                }
            }
        } else {
            manager.allNetworkInfo?.forEach { networkInfo ->
                networkInfo?.let {
                    if (it.state == NetworkInfo.State.CONNECTED) {
                        Timber.d("isOnline true: %s", networkInfo.toString())
                        return true
                    }
                }
            }
        }
        Timber.d("isOnline false")
        return false
    }

    fun observeOnline(): Flowable<Boolean> {
        // LATEST keeps only the newest pending event when the subscriber lags, which suits a state
        // recomputed in map.
        return Flowable.create(onSubscribeBroadcastRegister, BackpressureStrategy.LATEST)
                .map { isOnline() }
                .distinctUntilChanged()
    }
}
