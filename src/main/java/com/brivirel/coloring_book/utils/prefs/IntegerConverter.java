/*
 * Stores integers as decimal text, so 20 becomes "20"; reading text that is not a whole number
 * throws NumberFormatException.
 */
package com.brivirel.coloring_book.utils.prefs;

public class IntegerConverter implements com.f2prateek.rx.preferences2.Preference.Converter<Integer> {
    @Override
    public String serialize(Integer value) {
        return String.valueOf(value);
    }

    @Override
    public Integer deserialize(String serialized) {
        return Integer.valueOf(serialized);
    }
}
