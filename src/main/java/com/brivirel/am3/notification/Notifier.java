package com.brivirel.am3.notification;

import android.app.Application;

import com.brivirel.am3.data.ConfigRepository;

/**
 * The app's one connection to the AM3 server, kept by AppHolder.
 */
public class Notifier extends ConfigRepository {

    public Notifier(Application application) {
        super(application);
    }
}
