/*
 * Turns system broadcasts that match an IntentFilter into an RxJava Observable of Intents. create
 * defers construction, so each subscription gets its own instance and receiver. subscribe stores
 * the emitter, registers the receiver on the application context and installs itself as the
 * emitter's Disposable, so disposing the subscription unregisters the receiver.
 */
package com.brivirel.android.sessiontracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

class BroadcastIntentSource implements ObservableOnSubscribe<Intent>, Disposable {

    private Emitter<? super Intent> observer;

    private final WeakReference<Context> contextRef;

    private final IntentFilter filter;

    private BroadcastReceiver receiver;

    private BroadcastIntentSource(Context context, IntentFilter filter) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        this.filter = filter;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // observer is set in subscribe before the receiver is registered, so it is present
                // by the time a broadcast arrives.
                observer.onNext(intent);
            }
        };

    }

    @Override
    public void dispose() {
        if (contextRef != null) {
            if (contextRef.get() != null && receiver != null) {
                contextRef.get().unregisterReceiver(receiver);
            }
        }
        // Cleared even when the context is gone, so isDisposed turns true and a second dispose
        // does nothing.
        receiver = null;
    }

    @Override
    public boolean isDisposed() {
        return receiver == null;
    }

    public static Observable<Intent> create(final Context context, final IntentFilter filter) {
        return Observable.defer((Callable<ObservableSource<? extends Intent>>)() -> Observable.create(new BroadcastIntentSource(context, filter)));
    }

    @Override
    public void subscribe(ObservableEmitter<Intent> emitter) {
        this.observer = emitter;
        if (contextRef != null && contextRef.get() != null) {
            // If the context was collected, nothing is registered and the stream simply never
            // emits.
            contextRef.get().registerReceiver(receiver, filter);
        }
        emitter.setDisposable(this);
    }
}
