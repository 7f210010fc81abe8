package com.brivirel.android.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import g.a.h_2;
import g.a.s;
import g.a.t;
import g.a.u;
import g.a.v;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class BroadcastObservable implements u<Intent>, g.a.e0.c_2 {

    private final WeakReference<Context> contextRef;
    private final IntentFilter filter;

    private BroadcastReceiver receiver;
    private h_2<? super Intent> observer;

    /**
     * Only the application context is kept, and only weakly; once it has been collected,
     * registering and unregistering are skipped without error.
     */
    private BroadcastObservable(Context context, IntentFilter filter) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.filter = filter;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // observer is set in a() before the receiver is registered, so it is non-null
                // whenever a broadcast arrives here.
                observer.onNext(intent);
            }
        };
    }

    @Override
    public void a(t<Intent> emitter) {
        this.observer = emitter;

        if (contextRef != null && contextRef.get() != null) {
            contextRef.get().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void dispose() {
        if (contextRef != null && contextRef.get() != null && receiver != null) {
            contextRef.get().unregisterReceiver(receiver);
        }

        // A null receiver marks the disposed state, so a second dispose skips unregisterReceiver.
        receiver = null;
    }

    @Override
    public boolean isDisposed() {
        return receiver == null;
    }

    public static s<Intent> create(final Context context, final IntentFilter filter) {
        return s.a((Callable<v<? extends Intent>>) () -> s.a(new BroadcastObservable(context, filter)));
    }
}
