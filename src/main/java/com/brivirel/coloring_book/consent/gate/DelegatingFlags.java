/*
 * Implements Flags by passing both calls unchanged to the delegate given at construction, adding
 * no state or checks.
 */
package com.brivirel.coloring_book.consent.gate;

public class DelegatingFlags implements Flags {
    private final Flags delegate;

    public DelegatingFlags(Flags delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isFlagSet(int flag) {
        return delegate.isFlagSet(flag);
    }

    @Override
    public void setFlag(int flag) {
        delegate.setFlag(flag);
    }
}
