/*
 * Contract with two spin setters; the second also takes an enabled flag.
 */
package com.brivirel.coloring_book.consent.marker;

public interface ConsentMarker {
    void startSpin(boolean spin);

    void setSpinning(boolean spin, boolean enabled);
}
