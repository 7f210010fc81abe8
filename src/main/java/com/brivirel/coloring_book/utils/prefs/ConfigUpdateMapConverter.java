/*
 * Gson converter for the map of update names to ConfigUpdate; the anonymous TypeToken keeps the
 * generic type that erasure would lose.
 */
package com.brivirel.coloring_book.utils.prefs;

import com.brivirel.coloring_book.data.model.update.ConfigUpdate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ConfigUpdateMapConverter extends GsonConverter<Map<String, ConfigUpdate>> {

    ConfigUpdateMapConverter(Gson gson) {
        super(gson, new TypeToken<Map<String, ConfigUpdate>>() {
        }.getType());
    }
}
