/*
 * Logs each power-connected broadcast and opens the nightstand in charging mode only when
 * NightstandPowerManager reports a pre-Oreo device with the charging screen enabled.
 */
package com.brivirel.coloring_book.nightstand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class PowerConnectedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Charging is connected", new Object[0]);
        if (NightstandPowerManager.getInstance().isChargingAndEnabled()) {
            NightstandActivity.launchForCharging(context);
        }
    }
}
