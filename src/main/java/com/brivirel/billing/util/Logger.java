/*
 * Sends billing log messages to Timber under one fixed tag, with the variadic arguments passed on
 * as format arguments for the message. log and debug both write at debug level, and exception and
 * logException both write a throwable at error level, so each pair is interchangeable.
 */
package com.brivirel.billing.util;

import timber.log.Timber;

/**
 * Logging of the billing services: it hands each message on to Timber under the tag "Billing".
 */
public final class Logger {

    private static final String TAG = "Billing";

    private Logger() {
    }

    public static void log(String message, Object... args) {
        Timber.tag(TAG).d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.tag(TAG).d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.tag(TAG).i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.tag(TAG).w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.tag(TAG).e(message, args);
    }

    public static void exception(Throwable t) {
        Timber.tag(TAG).e(t);
    }

    public static void logException(Throwable t) {
        Timber.tag(TAG).e(t);
    }
}
