/*
 * Process-wide static store for the application, the SDK config, a Notifier and two shared
 * executors, filled through Am3.initialize. Until init runs, the application, config and notifier
 * are null, and Am3 treats a non-null application as the sign that the SDK is initialised.
 */
package com.brivirel.am3.internal;

import android.app.Application;

import com.brivirel.am3.notification.Notifier;
import com.brivirel.am3.util.AmLogger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppHolder {

    private static Application application;
    private static Am3Config config;
    private static Executor cachedExecutor;
    private static Executor singleExecutor;
    private static Notifier notifier;
    
    static {
        // The executors are made when the class loads, so they exist before init; the single one
        // runs its tasks one at a time in submission order.
        cachedExecutor = Executors.newCachedThreadPool();
        singleExecutor = Executors.newSingleThreadExecutor();
    }
    
    public static void init(Application application, Am3Config conf) {
        AmLogger.configure(conf.isDebug(), conf.getLogLevel());
        AppHolder.application = application;
        AppHolder.config = conf;
        AppHolder.notifier = new Notifier(application);
    }
    
    public static Executor getCachedExecutor() {
        return cachedExecutor;
    }
    
    public static Am3Config getConfig() {
        return config;
    }
    
    public static Notifier getNotifier() {
        return notifier;
    }
    
    public static Executor getSingleExecutor() {
        return singleExecutor;
    }

    public static Application getApplication() {
        return application;
    }
}
