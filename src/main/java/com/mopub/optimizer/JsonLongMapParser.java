package com.mopub.optimizer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads a flat JSON object of numbers, such as {"US": 30000, "DE": 45000}, into a map.
 */
final class JsonLongMapParser {

    private JsonLongMapParser() {
    }

    static Map<String, Long> parse(JSONObject json) throws JSONException {
        final Map<String, Long> result = new HashMap<>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            result.put(key, json.getLong(key));
        }
        return result;
    }
}
