/*
 * A single instance is built eagerly and returned by getInstance. connectivityChecker holds no
 * checker of its own and returns whatever ConnectivityChecker.getInstance gives, on each call.
 */
package com.brivirel.coloring_book.data;

import com.brivirel.coloring_book.ConnectivityChecker;

/**
 * Hands the older views the services they look up.
 */
public final class DataComponentProvider {

    private static final DataComponentProvider INSTANCE = new DataComponentProvider();

    private DataComponentProvider() {
    }

    public static DataComponentProvider getInstance() {
        return INSTANCE;
    }

    public ConnectivityChecker connectivityChecker() {
        return ConnectivityChecker.getInstance();
    }
}
