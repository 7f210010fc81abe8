/*
 * Gson factory that wraps the normal AppConfig adapter. It parses the input into a JSON tree
 * first, rejects an empty object with an IOException, and then lets the reflective delegate build
 * the AppConfig from that tree. Writing goes straight to the delegate unchanged. Register it with
 * a GsonBuilder so every AppConfig, or subclass, that is read gets the empty-body check.
 */
package com.brivirel.coloring_book.data.json.type_adapter;

import androidx.annotation.NonNull;

import com.brivirel.coloring_book.data.model.config.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AppConfigTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        // Returning null tells Gson to try its other factories for every type that is not
        // AppConfig.
        if (!AppConfig.class.isAssignableFrom(rawType)) {
            return null;
        }
        // getDelegateAdapter skips this factory. Without that, the delegate would be this adapter
        // again, and reading would recurse.
        TypeAdapter<AppConfig> delegate = gson.getDelegateAdapter(this, TypeToken.get(AppConfig.class));
        TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        // nullSafe handles JSON null before readConfig runs, so null input yields a null AppConfig
        // instead of an error.
        TypeAdapter<AppConfig> ret = new AppConfigAdapter(delegate, elementAdapter).nullSafe();
        return (TypeAdapter<T>) ret;
    }

    public static class AppConfigAdapter extends TypeAdapter<AppConfig> {
        private final TypeAdapter<JsonElement> elementAdapter;
        private final TypeAdapter<AppConfig> delegateAdapter;

        AppConfigAdapter(@NonNull TypeAdapter<AppConfig> delegate, TypeAdapter<JsonElement> elementAdapter) {
            this.delegateAdapter = delegate;
            this.elementAdapter = elementAdapter;
        }

        public AppConfig readConfig(JsonReader in) throws IOException {
            JsonElement jsonElement = elementAdapter.read(in);
            // Input that is not a JSON object makes getAsJsonObject throw, so only object bodies
            // reach the checks below.
            JsonObject jsonDocument = jsonElement.getAsJsonObject();

            // An empty object such as {} is treated as an empty body and fails here, instead of
            // producing an AppConfig with all fields at their defaults.
            if (jsonDocument.entrySet().isEmpty()) {
                throw new IOException("Unable to parse. Body is empty");
            }
            return delegateAdapter.fromJsonTree(jsonDocument);
        }

        @Override
        public AppConfig read(JsonReader in) throws IOException {
            return readConfig(in);
        }

        public void writeConfig(JsonWriter out, AppConfig value) throws IOException {
            delegateAdapter.write(out, value);
        }

        @Override
        public void write(JsonWriter out, AppConfig value) throws IOException {
            writeConfig(out, value);
        }
    }
}
