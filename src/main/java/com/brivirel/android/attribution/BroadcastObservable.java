/*
 * Exposes broadcasts that match an IntentFilter as an RxJava Observable of Intents. create defers
 * construction, so each subscription gets its own instance and its own receiver. subscribe
 * registers that receiver on the application context and hands this object to the emitter as its
 * Disposable, so disposing the subscription unregisters the receiver. A null receiver field is
 * what marks an instance as disposed.
 */
package com.brivirel.android.attribution;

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

public class BroadcastObservable implements ObservableOnSubscribe<Intent>, Disposable {

    private final WeakReference<Context> contextRef;
    private final IntentFilter filter;

    private BroadcastReceiver receiver;
    private Emitter<? super Intent> observer;

    private BroadcastObservable(Context context, IntentFilter filter) {
        // Only the application context is kept, and only weakly; if it has been collected,
        // subscribe registers nothing and dispose skips unregistering.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.filter = filter;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // observer is set in subscribe() before the receiver is registered, so it is non-null
                // whenever a broadcast arrives here.
                observer.onNext(intent);
            }
        };
    }

    @Override
    public void subscribe(ObservableEmitter<Intent> emitter) {
        this.observer = emitter;

        if (contextRef != null && contextRef.get() != null) {
            contextRef.get().registerReceiver(receiver, filter);
        }

        // Set after registration, so cancelling the subscription calls dispose() below and removes
        // the receiver.
        emitter.setDisposable(this);
    }

    @Override
    public void dispose() {
        if (contextRef != null && contextRef.get() != null && receiver != null) {
            contextRef.get().unregisterReceiver(receiver);
        }

        // Cleared even when unregistering was skipped, so isDisposed turns true and a second
        // dispose does not unregister the same receiver twice.
        receiver = null;
    }

    @Override
    public boolean isDisposed() {
        return receiver == null;
    }

    public static Observable<Intent> create(final Context context, final IntentFilter filter) {
        return Observable.defer((Callable<ObservableSource<? extends Intent>>) () -> Observable.create(new BroadcastObservable(context, filter)));
    }
}
