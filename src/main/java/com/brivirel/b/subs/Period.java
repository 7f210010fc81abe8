/*
 * Subscription periods, each with its string value. There is no reverse lookup, so only getValue
 * maps constant to string.
 */
package com.brivirel.b.subs;

public enum Period {
    Week("week"),
    Month("month"),
    Month_x3("3months"),
    Month_x6("6months"),
    Year("year"),
    Season("season");

    private String value;

    Period(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
