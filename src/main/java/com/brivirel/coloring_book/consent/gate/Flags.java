/*
 * Contract to query and set flags identified by an int.
 */
package com.brivirel.coloring_book.consent.gate;

public interface Flags {
    boolean isFlagSet(int flag);
    void setFlag(int flag);
}
