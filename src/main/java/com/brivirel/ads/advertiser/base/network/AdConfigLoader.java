/*
 * Lets a caller wait for connectivity. attach registers a broadcast receiver for connectivity
 * changes, and each change that leaves an active connected network calls the listener. detach
 * clears the listener and unregisters the receiver.
 */
package com.brivirel.ads.advertiser.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Waits for the network: while attached it tells its listener when a connection comes up.
 */
public class AdConfigLoader {

    public interface Listener {
        void onNetworkConnected();
    }

    private Listener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener may be called on every connectivity broadcast while connected, not just
            // once, and is skipped after detach clears it.
            if (listener != null && isConnected(context)) {
                listener.onNetworkConnected();
            }
        }
    };

    @SuppressWarnings("deprecation")
    public void attach(Context context, Listener listener) {
        this.listener = listener;
        // Each attach registers the same receiver instance. detach must follow an attach, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as disconnected.
        final NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public void detach(Context context) {
        listener = null;
        context.unregisterReceiver(receiver);
    }
}
