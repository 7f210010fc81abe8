/*
 * Persists the last applied attribution JSON and its track id in the private "houston"
 * SharedPreferences file. Getters return null when a value was never written; setters write
 * asynchronously through apply().
 */
package com.brivirel.android.houston;

import android.content.Context;
import android.content.SharedPreferences;

class AttributionStorage {

    private final SharedPreferences preferences;

    AttributionStorage(Context context) {
        preferences = context.getSharedPreferences("houston", Context.MODE_PRIVATE);
    }

    String getAttribution() {
        return preferences.getString("attr", null);
    }

    String getLdTrackId() {
        return preferences.getString("ldtrackid", null);
    }

    void setAttribution(String tcJson) {
        preferences.edit()
                .putString("attr", tcJson)
                .apply();
    }

    void setLdTrackId(String ldTrackId) {
        preferences.edit()
                .putString("ldtrackid", ldTrackId)
                .apply();
    }

}
