/*
 * Predicate over a string; ProviderFilters applies one per provider.
 */
package com.brivirel.android.tracking.filter;

public interface StringFilter {
    boolean accept(String name);
}
