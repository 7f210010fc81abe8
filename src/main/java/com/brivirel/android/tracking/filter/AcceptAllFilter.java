/*
 * Filter that passes every name; ProviderFilters falls back to it.
 */
package com.brivirel.android.tracking.filter;

public class AcceptAllFilter implements StringFilter {
    @Override
    public boolean accept(String name) {
        return true;
    }
}
