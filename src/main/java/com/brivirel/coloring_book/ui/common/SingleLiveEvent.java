package com.brivirel.coloring_book.ui.common;

import androidx.lifecycle.l_2;

import java.util.concurrent.atomic.AtomicBoolean;

import o.a.a;

public class SingleLiveEvent<T> extends androidx.lifecycle.s<T> {

    /**
     * Set on every new value and consumed by the first delivery, so each value reaches an observer
     * at most once.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void a(l_2 lc,
                        final androidx.lifecycle.t<? super T> observer) {
        if (c()) {
            a.e("Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.a(lc, t -> {
            // compareAndSet lets only one wrapped observer win the flag. Any other observers skip
            // the same value.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void b(T t) {
        // Set before the value is stored, so the wrapped observer sees the flag as true when it is
        // notified.
        pending.set(true);
        super.b(t);
    }

    /**
     * Emits a null value, for events without a payload.
     */
    public void call() {
        b(null);
    }
}
