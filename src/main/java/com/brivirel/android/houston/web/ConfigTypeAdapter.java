package com.brivirel.android.houston.web;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes one config class through its default adapter, handing the factory the JSON
 * tree next to the object: prepareWrite before a write, prepareRead after a read.
 */
class ConfigTypeAdapter<Config> extends TypeAdapter<Config> {

    private final ConfigAdapterFactory<Config> factory;
    private final TypeAdapter<Config> delegate;
    private final TypeAdapter<JsonElement> elementAdapter;

    ConfigTypeAdapter(ConfigAdapterFactory<Config> factory, TypeAdapter<Config> delegate,
                      TypeAdapter<JsonElement> elementAdapter) {
        this.factory = factory;
        this.delegate = delegate;
        this.elementAdapter = elementAdapter;
    }

    @Override
    public void write(JsonWriter out, Config value) throws IOException {
        JsonElement tree = delegate.toJsonTree(value);
        factory.prepareWrite(value, tree);
        elementAdapter.write(out, tree);
    }

    @Override
    public Config read(JsonReader in) throws IOException {
        JsonElement tree = elementAdapter.read(in);
        Config config = delegate.fromJsonTree(tree);
        factory.prepareRead(config, tree);
        return config;
    }
}
