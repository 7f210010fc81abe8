/*
 * Parcelable description of a source: a URI string plus string key-value extras.
 */
package com.brivirel.android.event.braze;

import android.os.Parcelable;

import java.util.Map;

public interface NoCreativeSource extends Parcelable {
    String getUri();

    Map<String, String> getExtras();
}
