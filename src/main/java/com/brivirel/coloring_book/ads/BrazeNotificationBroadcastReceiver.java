package com.brivirel.coloring_book.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.TaskStackBuilder;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.utils.navigation.DeeplinkRouter;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Starts the activity stack that DeeplinkRouter builds from the received intent.
 */
public final class BrazeNotificationBroadcastReceiver extends BroadcastReceiver {

    public static final Companion Companion = new Companion(null);
    // Made on the first broadcast: a manifest receiver can be created before the App has started.
    private DeeplinkRouter navigator;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            if (navigator == null) navigator = new DeeplinkRouter(Injection.get().providePreferences());
            TaskStackBuilder stackBuilder = navigator.resolveIntent(context, intent, false);
            // A null stack means no activity is launched for this broadcast.
            if (stackBuilder == null) return;
            stackBuilder.startActivities();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
