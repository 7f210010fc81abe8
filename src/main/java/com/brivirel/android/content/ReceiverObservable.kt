/*
 * Adapts a BroadcastReceiver into a Flowable source. Each subscription registers its own receiver
 * with the given filter, permission and Handler, and emits every Intent that receiver gets.
 */
package com.brivirel.android.content

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.Disposables

/**
 * Observable that will emit values broadcasted from broadcast receiver
 */
class ReceiverObservable(
    private val context: Context,
    private val intentFilter: IntentFilter,
    private val broadcastPermission: String?,
    private val scheduler: Handler?
): FlowableOnSubscribe<Intent> {

    override fun subscribe(emitter: FlowableEmitter<Intent>) {
        val receiver = Receiver(emitter)
        // The disposable is set before registering, so cancelling the subscription unregisters
        // this subscription's receiver.
        emitter.setDisposable(Disposables.fromAction {
            context.unregisterReceiver(receiver)
        })
        context.registerReceiver(receiver, intentFilter, broadcastPermission, scheduler)
    }

    private class Receiver(private val emitter: FlowableEmitter<Intent>): BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents are only passed on with onNext, and this receiver never completes the
            // emitter.
            emitter.onNext(intent)
        }
    }
}
