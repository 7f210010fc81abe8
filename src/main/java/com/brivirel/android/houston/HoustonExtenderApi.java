package com.brivirel.android.houston;

import g.a.g0.f_2;

/**
 * An extension interface to provide info to HoustonModule
 * @param <T> config class
 */
public interface HoustonExtenderApi<T> extends HoustonProvider<T> {
    ConfigAdapterFactory<T> getConfigAdapterFactory();

    String getConfigAssetsPath();

    String getConfigSchemaAssetsPath();

    void setHoustonInstance(f_2 houston);

    /**
     * Track id for the first-run path. Null or empty means houston restores from storage.
     */
    String getLdTrackId2();
}
