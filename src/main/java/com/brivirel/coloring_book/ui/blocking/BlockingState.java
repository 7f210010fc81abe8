/*
 * Process-wide holder of a blocked/unblocked flag. block() and unblock() push true or false into a
 * BehaviorSubject. Each getState() subscriber gets the latest value at once, starting from false,
 * and then every later change.
 */
package com.brivirel.coloring_book.ui.blocking;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Singleton holding the current blocking state, starting unblocked.
 */
public class BlockingState {
    private Subject<Boolean> stateSubject = BehaviorSubject.createDefault(false);

    public static BlockingState getInstance() {
        return InstanceHolder.instance;
    }

    public Observable<Boolean> getState() {
        return stateSubject;
    }

    public void block() {
        stateSubject.onNext(true);
    }

    public void unblock() {
        stateSubject.onNext(false);
    }

    private BlockingState() {

    }

    /**
     * The instance is created when getInstance() first loads this holder class, and JVM class
     * initialization makes that happen only once.
     */
    private static final class InstanceHolder {
        private static final BlockingState instance = new BlockingState();
    }
}
