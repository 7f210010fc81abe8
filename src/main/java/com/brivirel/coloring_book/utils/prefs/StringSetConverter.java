/*
 * Gson converter for sets of strings, stored as one JSON array such as ["a","b"].
 */
package com.brivirel.coloring_book.utils.prefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Set;

class StringSetConverter extends GsonConverter<Set<String>> {

    StringSetConverter(Gson gson) {
        super(gson, new TypeToken<Set<String>>() {
        }.getType());
    }
}
