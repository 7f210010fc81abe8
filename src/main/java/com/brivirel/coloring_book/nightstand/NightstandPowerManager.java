/*
 * Holds the nightstand charging-screen preferences as one process-wide instance, created lazily
 * through InstanceHolder. setEnabled and markResumed write the enabled and message-shown flags.
 * isChargingAndEnabled requires both a pre-Oreo device and the enabled flag, and
 * updateAndCheckState reconciles the flags before reporting.
 */
package com.brivirel.coloring_book.nightstand;

import android.os.Build;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.nightstand.monitor.DelayedTask;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import com.f2prateek.rx.preferences2.Preference;

public class NightstandPowerManager {

    /**
     * Read from ColoringBookComponent when the singleton is first created, so the component must
     * be available before the first getInstance call.
     */
    private AppPreferences preferences = ColoringBookComponent.getInstance().getAppSettings();

    public static NightstandPowerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NightstandPowerManager() {
    }

    public void setEnabled(boolean value) {
        preferences.isChargingScreen().set(value);
        if (value) {
            preferences.isChargingMessageShown().set(true);
        }
    }

    public boolean isChargingAndEnabled() {
        return isPreOreo() && preferences.isChargingScreen().get();
    }

    public void postponeTimeout() {
        new DelayedTask().schedule(3000L);
    }

    public boolean isPreOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public void markResumed() {
        preferences.isChargingMessageShown().set(true);
    }

    public boolean updateAndCheckState() {
        Preference<Boolean> chargingScreen = preferences.isChargingScreen();
        Preference<Boolean> chargingMsgShown = preferences.isChargingMessageShown();
        Preference<Integer> checkerState = preferences.getChargingCheckerState();
        // An enabled screen implies the message was seen: enabled=true with shown=false becomes
        // shown=true, so the result below is then false.
        if (chargingScreen.get() && !chargingMsgShown.get()) {
            chargingMsgShown.set(true);
        }
        // True only while the message is still unshown and the checker state is 2
        return !chargingMsgShown.get() && checkerState.get() == 2;
    }

    private static class InstanceHolder {
        private static final NightstandPowerManager INSTANCE = new NightstandPowerManager();
    }
}
