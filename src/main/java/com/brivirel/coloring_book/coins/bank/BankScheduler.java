package com.brivirel.coloring_book.coins.bank;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The thread on which the coin reads and deposits run, one after the other.
 */
public final class BankScheduler {
    public static final Companion Companion = new Companion();

    private BankScheduler() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Scheduler get() {
            return Schedulers.single();
        }
    }
}
