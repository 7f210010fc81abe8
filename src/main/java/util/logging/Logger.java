package util.logging;

import timber.log.Timber;

/**
 * The older sounds screens' log (hands on to Timber).
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
