/*
 * Registers push through AppboyManager with the application context for each intent handled,
 * ignoring the intent's contents; IntentService runs this off the main thread.
 */
package com.brivirel.coloring_book.ads.appboy;

import android.app.IntentService;
import android.content.Intent;

public class AppboyPushRegistrationService extends IntentService {

    public AppboyPushRegistrationService() {
        this(AppboyPushRegistrationService.class.getSimpleName());
    }

    public AppboyPushRegistrationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppboyManager.getInstance().registerPush(getApplicationContext());
    }
}
