package com.brivirel.coloring_book.utils.prefs;

class DoubleConverter implements com.f2prateek.rx.preferences2.Preference.Converter<Double> {

    @Override
    public String serialize(Double value) {
        // String.valueOf writes a null value as the text "null".
        return String.valueOf(value);
    }

    @Override
    public Double deserialize(String serialized) {
        return org.apache.commons.lang3.math.NumberUtils.toDouble(serialized);
    }
}
