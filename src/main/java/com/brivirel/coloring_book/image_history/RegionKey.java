/*
 * Wraps one string key, set in the constructor and only read afterwards.
 */
package com.brivirel.coloring_book.image_history;

public class RegionKey {
    private String key;

    public RegionKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
