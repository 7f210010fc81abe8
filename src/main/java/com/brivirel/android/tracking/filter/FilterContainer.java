/*
 * Marker interface with no members, implemented by ProviderFilters.
 */
package com.brivirel.android.tracking.filter;

public interface FilterContainer {
}
