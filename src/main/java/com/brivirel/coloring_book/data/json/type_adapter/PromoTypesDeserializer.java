/*
 * Gson deserializer that reads a JSON object of promo-type keys and integer values into an EnumMap
 * keyed by PromoType. readEntries takes the object's entries, falling back to an empty set on
 * JsonSyntaxException, and toEnumMap converts them one by one.
 */
package com.brivirel.coloring_book.data.json.type_adapter;

import com.brivirel.coloring_book.data.model.config.PromoType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import timber.log.Timber;

import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PromoTypesDeserializer implements JsonDeserializer<Map<PromoType, Integer>> {

    /**
     * An entry whose key lookup or integer value throws JsonSyntaxException is logged and skipped
     * while the others are kept. If two keys resolve to the same PromoType, the later entry
     * overwrites the earlier one.
     */
    private Map<PromoType, Integer> toEnumMap(Set<Map.Entry<String, JsonElement>> entries) {
        final Map<PromoType, Integer> result = new EnumMap<>(PromoType.class);
        for (Map.Entry<String, JsonElement> e : entries) {
            try {
                PromoType type = PromoType.getByVal(e.getKey());
                final Integer reaction = e.getValue().getAsInt();
                result.put(type, reaction);
            } catch (JsonSyntaxException ex) {
                Timber.e(ex, "Failed to parse element");
            }
        }
        return result;
    }

    private Set<Map.Entry<String, JsonElement>> readEntries(JsonElement json) {
        Set<Map.Entry<String, JsonElement>> entrySet;
        try {
            entrySet = json.getAsJsonObject().entrySet();
        } catch (JsonSyntaxException e) {
            Timber.e(e, "Failed to parse set");
            entrySet = new TreeSet<>();
        }
        return entrySet;
    }

    @Override
    public Map<PromoType, Integer> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return toEnumMap(readEntries(json));
    }
}
