/*
 * Holds an event's name and string parameters in a Bundle that subclasses such as Event fill
 * through putNullableString. attach adds parameters and returns the event for chaining, and
 * register hands the event to a listener's logEvent.
 */
package com.brivirel.android.analytics;

import android.os.Bundle;

import java.util.Map;

/**
 * An analytics event: a name and its string parameters. The optional unique key names the
 * parameter whose value tells the event's variants apart in its unique name.
 */
public class AnalyticsEvent {

    protected final Bundle mData = new Bundle();
    private final String name;
    private final String uniqueKey;

    public AnalyticsEvent(String name) {
        // The cast selects the two-string constructor over the Map one, since a bare null would be
        // ambiguous.
        this(name, (String) null);
    }

    public AnalyticsEvent(String name, String uniqueKey) {
        this.name = name;
        this.uniqueKey = uniqueKey;
    }

    public AnalyticsEvent(String name, Map<String, String> params) {
        // Events built from a map have no unique key, so their unique name is always the plain
        // name.
        this(name);
        for (Map.Entry<String, String> param : params.entrySet()) {
            mData.putString(param.getKey(), param.getValue());
        }
    }

    public String getName() {
        return name;
    }

    public String getUniqueName() {
        String value = uniqueKey == null ? null : mData.getString(uniqueKey);
        // With name "Open", uniqueKey "Screen" and Screen set to "Home", the result is "Open
        // Home"; a missing or empty value gives "Open".
        return value == null || value.isEmpty() ? name : name + " " + value;
    }

    public Bundle getData() {
        return mData;
    }

    public boolean hasData() {
        return !mData.isEmpty();
    }

    public AnalyticsEvent attach(String key, String value) {
        mData.putString(key, value);
        return this;
    }

    public AnalyticsEvent attach(Bundle data) {
        mData.putAll(data);
        return this;
    }

    protected void putNullableString(String key, String value) {
        if (value != null) {
            mData.putString(key, value);
        }
    }

    public void register(EventListener listener) {
        listener.logEvent(this);
    }

    @Override
    public String toString() {
        return name + mData;
    }
}
