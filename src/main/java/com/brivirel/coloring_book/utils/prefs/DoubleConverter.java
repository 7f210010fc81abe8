package com.brivirel.coloring_book.utils.prefs;

class DoubleConverter implements e.h.a.a.g_2.a<Double> {

    @Override
    public String serialize(Double value) {
        // String.valueOf writes a null value as the text "null".
        return String.valueOf(value);
    }

    @Override
    public Double a(String serialized) {
        return m.a.a.c.g.a.a(serialized);
    }
}
