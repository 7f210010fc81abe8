/*
 * Decides per provider whether a class name or a plain name passes. Each check looks up that
 * provider's own StringFilter and falls back to an accept-all filter when none is registered, so a
 * provider with no filter allows everything. setFilter writes only into the class-name map, so it
 * changes what isClassAllowed returns, while isNameAllowed reads the separate name map.
 */
package com.brivirel.android.tracking.filter;

import java.util.HashMap;

public class ProviderFilters implements FilterContainer {

    private final HashMap<Provider, StringFilter> classFilters;
    private final HashMap<Provider, StringFilter> nameFilters;
    private final StringFilter defaultFilter;

    public ProviderFilters() {
        this.classFilters = new HashMap<>();
        this.nameFilters = new HashMap<>();
        this.defaultFilter = new AcceptAllFilter();
    }

    public boolean isClassAllowed(Provider provider, Class clazz) {
        // Filters see the binary name from getName, so a nested class arrives as Outer$Inner.
        String className = clazz.getName();
        StringFilter stringFilter = classFilters.get(provider);
        if (stringFilter != null) {
            return stringFilter.accept(className);
        }
        return defaultFilter.accept(className);
    }

    public boolean isNameAllowed(Provider provider, String name) {
        StringFilter stringFilter = nameFilters.get(provider);
        if (stringFilter != null) {
            return stringFilter.accept(name);
        }
        return defaultFilter.accept(name);
    }

    public void setFilter(Provider provider, StringFilter filter) {
        classFilters.put(provider, filter);
    }
}
