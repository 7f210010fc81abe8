package com.brivirel.coloring_book.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a map of strings in one preference string, as a JSON object.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * The map held in the text; null when the text is empty or not a map.
     */
    public static Map<String, String> parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String format(Map<String, String> map) {
        return map == null ? "" : new JSONObject(map).toString();
    }
}
