/*
 * Passes uncaught exceptions on to the handler given at construction, but only while enabled.
 * setEnabled(false) turns it into a silent no-op so a crash can be absorbed.
 */
package com.brivirel.coloring_book.nightstand.crash;

public class ToggleableExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler delegate;
    private boolean enabled = true;

    public ToggleableExceptionHandler(Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (enabled) {
            // The delegate is not checked for null, so the wrapped handler must exist.
            delegate.uncaughtException(t, e);
        }
    }
}
