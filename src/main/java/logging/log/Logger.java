package logging.log;

import timber.log.Timber;

/**
 * The older analytics' logging facade: it hands each message on to Timber.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void error(String message) {
        Timber.e(message);
    }

    public static void error(String message, Throwable t) {
        Timber.e(t, message);
    }
}
