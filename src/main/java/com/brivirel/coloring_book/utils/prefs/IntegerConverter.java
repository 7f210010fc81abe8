package com.brivirel.coloring_book.utils.prefs;

public class IntegerConverter implements e.h.a.a.g_2.a<Integer> {
    @Override
    public String serialize(Integer value) {
        return String.valueOf(value);
    }

    @Override
    public Integer a(String serialized) {
        // A null written by serialize comes back as "null", which Integer.valueOf rejects with
        // NumberFormatException.
        return Integer.valueOf(serialized);
    }
}
