/*
 * Gson converter for string-to-string maps, stored as one JSON object such as {"a":"1"}.
 */
package com.brivirel.coloring_book.utils.prefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapConverter extends GsonConverter<Map<String, String>> {

    StringMapConverter(Gson gson) {
        super(gson, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
