/*
 * Reads a videos JSON object into a Videos model. The start and all arrays become integer lists,
 * and the values of the items object become a list of Onboarding entries, with their keys dropped.
 * Text that fails JsonConverter.isValidJson, or any exception while reading, gives null instead of
 * a partly filled Videos.
 */
package com.brivirel.coloring_book.data_manager.json;

import android.util.Log;

import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Videos;
import com.brivirel.coloring_book.onboarding.Onboarding;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideosDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeVideos(json, typeOfT, context);
    }

    public Videos deserializeVideos(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Videos videos;

        JsonObject jsonObject = json.getAsJsonObject();

        String jsonToString = jsonObject.toString();
        if (!JsonConverter.isValidJson(jsonToString)) {
            Log.d(CBDataManager.TAG, "deserialize ERROR! Invalid JSON: jsonToString = " + jsonToString);
            return null;
        }

        Log.d(CBDataManager.TAG, "jsonToString = " + jsonToString);

        try {
            Gson gson = new GsonBuilder().create();
            // videos is created before the reads, but the catch sets it back to null, so a failure
            // partway through never returns a partly filled object.
            videos = new Videos();

            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            // A missing array makes getAsJsonArray return null, and Gson's fromJson then returns
            // null, so the setter receives null instead of failing.
            videos.setStart((List<Integer>) gson.fromJson(jsonObject.getAsJsonArray("start"), type));
            videos.setAll((List<Integer>) gson.fromJson(jsonObject.getAsJsonArray("all"), type));

            Type typeOfHashMap = new TypeToken<HashMap<String, Onboarding>>() {
            }.getType();
            // Without an items object the map is null, so values() throws NullPointerException;
            // the catch turns that into a null result.
            HashMap<String, Onboarding> onboardingMap = gson.fromJson(jsonObject.getAsJsonObject("items"), typeOfHashMap);
            // The list follows HashMap iteration order, not the key order in the JSON.
            videos.setOnboardingList(new ArrayList<Onboarding>(onboardingMap.values()));
        } catch (Exception e) {
            Log.e(CBDataManager.TAG, "deserialize ERROR! Could not read videos: jsonToString = " + jsonToString, e);
            videos = null;
        }

        return videos;
    }
}
