/*
 * LiveData whose value reaches observers at most once per setValue. A pending flag is set on each
 * write and atomically consumed by the first wrapped observer that runs. Re-observing after a
 * configuration change therefore does not replay an event that was already handled.
 */
package com.brivirel.coloring_book.ui.common;

import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * True between a setValue and the first delivery; compareAndSet resets it.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner lc,
                        final Observer<? super T> observer) {
        if (hasObservers()) {
            Timber.w("Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(lc, t -> {
            // Example: two observers and one setValue. The first wrapped callback flips true to
            // false and fires; the second sees false and stays silent.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag must be set before super.setValue dispatches, or the wrapped observers would
        // see false and skip the event.
        pending.set(true);
        super.setValue(t);
    }

    /**
     * Emits a null value, for events without a payload.
     */
    public void call() {
        setValue(null);
    }
}
