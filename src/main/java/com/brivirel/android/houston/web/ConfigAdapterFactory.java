/*
 * Gson factory that claims exactly one raw class, the one getConfigClass returns, and for it
 * builds a ConfigTypeAdapter from the next adapter in Gson's chain plus a JsonElement adapter.
 * prepareRead and prepareWrite are empty hooks that subclasses may override.
 */
package com.brivirel.android.houston.web;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public abstract class ConfigAdapterFactory<Config> implements TypeAdapterFactory {

    public abstract Class getConfigClass();

    protected void prepareWrite(Config config, JsonElement je) {
    }

    protected void prepareRead(Config config, JsonElement je) {
    }

    private TypeAdapter<Config> createAdapter(Gson gson, TypeToken<Config> configTypeToken) {
        // Asking for the delegate with this factory skips over it, so Gson does not hand this same
        // factory back and recurse.
        TypeAdapter delegate = gson.getDelegateAdapter(this, configTypeToken);
        TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new ConfigTypeAdapter(this, delegate, elementAdapter);
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() == getConfigClass()) {
            return (TypeAdapter<T>) createAdapter(gson, (TypeToken<Config>) type);
        }
        return null;
    }
}
