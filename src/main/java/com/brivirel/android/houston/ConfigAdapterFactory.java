/*
 * Gson factory that wraps the adapter of one config class so subclasses can inspect or edit the
 * JSON tree around normal reflection-based conversion. Writing turns the object into a tree, calls
 * beforeWrite, then emits the tree; reading parses a tree, converts it, then calls afterRead with
 * both. Other types fall through to Gson's remaining factories.
 */
package com.brivirel.android.houston;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class ConfigAdapterFactory<Config> implements TypeAdapterFactory {

    protected void beforeWrite(Config obj, JsonElement element) {}

    protected void afterRead(Config obj, JsonElement element) {}

    public abstract Class getConfigClass();

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Only an exact raw-type match is wrapped; subclasses of the config class and all other
        // types get null, which tells Gson to ask the next factory.
        if (type.getRawType() != getConfigClass()) return null;


        TypeAdapter adapter = createAdapter(gson, (TypeToken<Config>) type);
        return (TypeAdapter<T>) adapter;
    }

    private TypeAdapter<Config> createAdapter(Gson gson, TypeToken<Config> type) {
        // getDelegateAdapter skips this factory, so the wrapper gets the adapter Gson would
        // otherwise have used and does not recurse into itself.
        final TypeAdapter<Config> delegateAdapter = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<Config>() {
            @Override
            public void write(JsonWriter out, Config value) throws IOException {
                JsonElement tree = delegateAdapter.toJsonTree(value);
                // The tree is mutable here, so changes made in beforeWrite are what gets written.
                beforeWrite(value, tree);
                elementAdapter.write(out, tree);
            }

            @Override
            public Config read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                Config res = delegateAdapter.fromJsonTree(tree);
                afterRead(res, tree);
                return res;
            }
        };
    }
}
