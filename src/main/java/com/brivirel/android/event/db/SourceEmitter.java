package com.brivirel.android.event.db;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * A thin emitter to route the signal to the source only when triggered
 */
public final class SourceEmitter implements Function {
    private final Observable source;

    public SourceEmitter(Observable source) {
        this.source = source;
    }

    /**
     * Ignores the incoming value and always returns the same source.
     */
    @Override
    public final Object apply(Object t) {
        return this.source;
    }
}
