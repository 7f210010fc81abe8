/*
 * Parses a sections JSON object into Sections, reading the nested Items and Videos types through
 * ItemsDeserializer and VideosDeserializer. With caching on, the object's text is saved to
 * sections storage right after the JsonConverter.isValidJson check and before the typed parse. A
 * payload that later fails mapping therefore stays stored. Invalid text, or an
 * IllegalStateException during mapping, returns null.
 */
package com.brivirel.coloring_book.data_manager.json;

import android.util.Log;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Items;
import com.brivirel.coloring_book.data_manager.model.Sections;
import com.brivirel.coloring_book.data_manager.model.Videos;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SectionsDeserializer implements JsonDeserializer {

    /**
     * When false, deserializing has no storage side effect.
     */
    private final boolean cacheEnabled;

    public SectionsDeserializer(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeSections(json, typeOfT, context);
    }

    public Sections deserializeSections(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Sections sections;

        JsonObject jsonObject = json.getAsJsonObject();

        String jsonToString = jsonObject.toString();
        if (!JsonConverter.isValidJson(jsonToString)) {
            Log.d(CBDataManager.TAG, "deserialize ERROR! Invalid JSON: jsonToString = " + jsonToString);
            return null;
        }

        Log.d(CBDataManager.TAG, "jsonToString = " + jsonToString);

        if (cacheEnabled) {
            AppComponent.getInstance().getSectionsStorage().save(jsonToString);
        }

        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Items.class, new ItemsDeserializer());
            gsonBuilder.registerTypeAdapter(Videos.class, new VideosDeserializer());
            Gson gson = gsonBuilder.create();
            // Other exceptions from the nested deserializers, such as the ClassCastException or
            // NullPointerException ItemsDeserializer can throw, are not caught and reach Gson's
            // caller.
            sections = gson.fromJson(jsonObject, Sections.class);

        } catch (IllegalStateException e) {
            sections = null;
        }

        return sections;
    }
}
