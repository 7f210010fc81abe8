/*
 * Converts values to and from JSON text with Gson, using the Type given at construction so generic
 * collections deserialize with the right element types; malformed JSON makes fromJson throw.
 */
package com.brivirel.coloring_book.utils.prefs;

import com.google.gson.Gson;

import java.lang.reflect.Type;

class GsonConverter<T> implements com.f2prateek.rx.preferences2.Preference.Converter<T> {

    private final Gson gson;
    private final Type type;

    GsonConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public String serialize(T value) {
        return gson.toJson(value);
    }

    @Override
    public T deserialize(String serialized) {
        return gson.fromJson(serialized, type);
    }
}
