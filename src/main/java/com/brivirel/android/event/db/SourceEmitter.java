package com.brivirel.android.event.db;

import g.a.s;

/**
 * A thin emitter to route the signal to the source only when triggered
 */
public final class SourceEmitter implements g.a.g0.k_2 {
    private final s source;

    public SourceEmitter(s source) {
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
