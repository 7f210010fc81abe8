/*
 * Turns ACTION_BATTERY_CHANGED broadcasts into BatteryInfo percentages pushed to a
 * BehaviorSubject. observe registers a receiver, emits the current sticky value right away and
 * returns the subject. unregister removes that receiver. Each observe call creates a new receiver
 * and overwrites the field, so unregister removes only the latest one.
 */
package com.brivirel.coloring_book.nightstand.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Observable;

public class BatteryInfoProvider {

    public static class BatteryInfo {
        private int level;

        public int getLevel() {
            return level;
        }
    }

    private io.reactivex.subjects.Subject<BatteryInfo> subject;
    private BatteryReceiver batteryReceiver;

    public BatteryInfoProvider() {
        // BehaviorSubject replays the last value to each new subscriber, so late subscribers still
        // get a level.
        subject = io.reactivex.subjects.BehaviorSubject.create();
    }

    public void unregister(Context context) {
        if (batteryReceiver == null) {
            return;
        }

        context.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;
    }

    public Observable<BatteryInfo> observe(Context context) {
        batteryReceiver = new BatteryReceiver();
        // For a sticky action, registerReceiver returns the last broadcast intent, which gives an
        // initial value before any new broadcast.
        Intent intent = context.registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        BatteryInfo info = parse(intent);
        if (info != null) {
            subject.onNext(info);
        }

        return subject;
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryInfo info = parse(intent);
            if (info != null) {
                subject.onNext(info);
            }
        }
    }

    private BatteryInfo parse(Intent intent) {
        if (intent == null) {
            return null;
        }

        BatteryInfo info = new BatteryInfo();

        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        // Level is scaled to a percentage and truncated. For example, level 50 with scale 200
        // gives 25, and 2 of 3 gives 66.
        info.level = (int) (((float) level / (float) scale) * 100.0f);

        return info;
    }
}
