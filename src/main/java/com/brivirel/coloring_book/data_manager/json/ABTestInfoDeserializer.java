/*
 * Converts between a JSON object of key-to-integer pairs and a list of ABTestInfo. Reading
 * validates the object's text with JsonConverter.isValidJson and parses it as a Map<String,
 * Integer>. It then builds one ABTestInfo per entry and sorts the list by ld track id. Writing
 * emits one property per item, built from buildJsonKey and getProbability.
 */
package com.brivirel.coloring_book.data_manager.json;

import android.util.Log;

import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.app_config_model.ABTestInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ABTestInfoDeserializer implements JsonDeserializer, JsonSerializer<List<ABTestInfo>> {


    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseABTests(json, typeOfT, context);
    }

    public List<ABTestInfo> parseABTests(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<ABTestInfo> abTestInfoList;

        // getAsJsonObject throws IllegalStateException for an element that is not an object. That
        // call sits outside the try below, so this case reaches the caller instead of returning
        // null.
        String jsonToString = json.getAsJsonObject().toString();
        if (!JsonConverter.isValidJson(jsonToString)) {
            Log.d(CBDataManager.TAG, "deserialize ERROR! Invalid JSON: jsonToString = " + jsonToString);
            return null;
        }

        Log.d(CBDataManager.TAG, "jsonToString = " + jsonToString);

        try {
            Gson gson = new GsonBuilder().create();
            java.lang.reflect.Type type = new TypeToken<Map<String, Integer>>() {
            }.getType();
            // Every value must be numeric; a non-numeric value throws JsonSyntaxException, which
            // propagates because only IllegalStateException is caught.
            Map<String, Integer> abTestsMap = gson.fromJson(jsonToString, type);

            abTestInfoList = new ArrayList<>();
            for (String key: abTestsMap.keySet()) {
                ABTestInfo abTestInfo = new ABTestInfo(key, abTestsMap.get(key));
                abTestInfoList.add(abTestInfo);
            }

            // Sorted ascending with getLdTrackId's compareTo, so the result does not depend on the
            // key order in the JSON.
            Collections.sort(abTestInfoList, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    return compareTrackIds((ABTestInfo) o1, (ABTestInfo) o2);
                }
                public int compareTrackIds(ABTestInfo elem1, ABTestInfo elem2) {
                    return (elem1.getLdTrackId()).compareTo(elem2.getLdTrackId());
                }
            });
        } catch (IllegalStateException e) {
            // An IllegalStateException while parsing gives null, the same result as invalid JSON.
            abTestInfoList = null;
        }

        return abTestInfoList;
    }

    @Override
    public JsonElement serialize(List<ABTestInfo> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // A null or empty list is written as the empty object {} rather than as JSON null.
        if (src == null || src.isEmpty()) {
            return json;
        }

        for (ABTestInfo testInfo : src) {
            // addProperty replaces an existing key, so items with equal buildJsonKey values keep
            // only the last probability.
            json.addProperty(testInfo.buildJsonKey(), testInfo.getProbability());
        }

        return json;
    }
}
