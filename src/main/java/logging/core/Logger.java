/*
 * Static shortcuts over Timber. Each method passes its message and arguments, or its throwable, to
 * one Timber level. tag() returns a Tag whose log() writes debug messages under that tag.
 */
package logging.core;

import timber.log.Timber;

/**
 * The app's logging facade: it hands each message on to Timber.
 */
public final class Logger {

    private Logger() {
    }

    public static Tag tag(String tag) {
        return new Tag(tag);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void logFailure(String message) {
        Timber.e(message);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    /**
     * Logs the throwable at debug level, while error() above uses Timber.e.
     */
    public static void debugError(Throwable t) {
        Timber.d(t);
    }

    /**
     * Messages under one tag.
     */
    public static final class Tag {

        private final String tag;

        Tag(String tag) {
            this.tag = tag;
        }

        public void log(String message, Object... args) {
            // Timber.tag applies only to the next log call, so the tag and the call are chained in
            // one statement.
            Timber.tag(tag).d(message, args);
        }
    }
}
