/*
 * Tracks whether the device is charging. It caches the answer and pushes changes to a
 * PublishSubject. start registers a receiver for power connected and disconnected, stop
 * unregisters it, and both ignore repeated calls. isCharging answers from the cache or, when
 * empty, from the sticky battery broadcast.
 */
package com.brivirel.coloring_book.nightstand.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import timber.log.Timber;

public class BatteryMonitor {

    private Context context;
    /**
     * A null value means unknown; it is filled lazily by isCharging or by the receiver.
     */
    private Boolean charging;

    private BroadcastReceiver chargingReceiver;
    private io.reactivex.subjects.Subject<Boolean> chargingSubject;

    public BatteryMonitor(Context context) {
        this.context = context;
        chargingSubject = PublishSubject.create();
    }

    private void registerReceiver() {
        if (chargingReceiver != null) {
            return;
        }

        log("register receiver");

        chargingReceiver = new ChargingReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(chargingReceiver, filter);
    }

    private void unregisterReceiver() {
        if (chargingReceiver == null) {
            return;
        }

        log("unregister receiver");

        context.unregisterReceiver(chargingReceiver);
        chargingReceiver = null;
        // Clearing the cache makes the next isCharging read fresh state, since no broadcasts
        // arrive while unregistered.
        charging = null;
    }

    public void start() {
        if (chargingReceiver != null) {
            return;
        }

        registerReceiver();
    }

    public void stop() {
        if (chargingReceiver == null) {
            return;
        }

        unregisterReceiver();
    }

    public Observable<Boolean> observeCharging() {
        return chargingSubject;
    }

    public boolean isCharging() {
        if (charging != null) {
            return charging;
        }

        // Passing a null receiver returns the sticky broadcast without registering anything.
        Intent i = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (i == null) {
            charging = false;
            return false;
        }

        // EXTRA_PLUGGED is 0 on battery and positive for any power source.
        charging = i.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0;
        return charging;
    }

    private class ChargingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than connected stays false, though the filter lets through only the
            // two power actions.
            boolean newValue = false;

            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                newValue = true;
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                newValue = false;
            }

            Timber.d("ChargingReceiver : newValue = %b", newValue);

            // Duplicates are suppressed only when the cache is known; the first broadcast after a
            // cleared cache is always emitted.
            if (charging != null && newValue == charging) {
                return;
            }

            charging = newValue;
            // PublishSubject delivers only to current subscribers; a later subscriber should call
            // isCharging for the current state.
            chargingSubject.onNext(charging);
        }
    }

    private void log(String line) {
        Timber.d(BatteryMonitor.class.getSimpleName() + " : " + line);
    }
}
