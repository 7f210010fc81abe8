package com.brivirel.android.houston;

import io.reactivex.functions.Cancellable;

/**
 * An extension interface to provide info to HoustonModule
 * @param <T> config class
 */
public interface HoustonExtenderApi<T> extends HoustonProvider<T> {
    ConfigAdapterFactory<T> getConfigAdapterFactory();

    String getConfigAssetsPath();

    String getConfigSchemaAssetsPath();

    void setHoustonInstance(Cancellable houston);

    /**
     * Track id for the first-run path. Null or empty means houston restores from storage.
     */
    String getLdTrackId2();
}
