package com.brivirel.coloring_book;

/**
 * The older screens' connectivity check: it hands on to the program's NetworkConnectivity.
 */
public final class ConnectivityChecker {

    private static final ConnectivityChecker INSTANCE = new ConnectivityChecker();

    private ConnectivityChecker() {
    }

    public static ConnectivityChecker getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return ColoringBookComponent.getInstance().getNetworkConnectivity().isConnected();
    }

    public boolean isOnline() {
        return ColoringBookComponent.getInstance().getNetworkConnectivity().isOnline();
    }
}
