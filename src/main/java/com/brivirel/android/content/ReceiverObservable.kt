package com.brivirel.android.content

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import g.a.e0.d_2
import g.a.j_2
import g.a.k_2

/**
 * Observable that will emit values broadcasted from broadcast receiver
 */
class ReceiverObservable(
    private val context: Context,
    private val intentFilter: IntentFilter,
    private val broadcastPermission: String?,
    private val scheduler: Handler?
): k_2<Intent> {

    /**
     * Every broadcast matching the filter is passed to the emitter; the unregister block is handed
     * over before the receiver is registered.
     */
    override fun a(emitter: j_2<Intent>) {
        val receiver = Receiver(emitter)
        emitter.a(d_2.a {
            context.unregisterReceiver(receiver)
        })
        // A null permission accepts any sender; a null handler runs onReceive on the main thread.
        context.registerReceiver(receiver, intentFilter, broadcastPermission, scheduler)
    }

    private class Receiver(private val emitter: j_2<Intent>): BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            emitter.onNext(intent)
        }
    }
}
