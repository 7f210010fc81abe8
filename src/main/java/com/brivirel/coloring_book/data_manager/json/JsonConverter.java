package com.brivirel.coloring_book.data_manager.json;

import com.brivirel.coloring_book.data_manager.model.Sections;
import com.brivirel.coloring_book.data_manager.model.app_config_model.AppConfiguration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The data manager's JSON reader: content data (Sections) and the app configuration go through
 * their deserializers, for stored JSON and for server responses alike.
 */
public class JsonConverter {

    private static JsonConverter instance;

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Sections.class, new SectionsDeserializer(false))
            .registerTypeAdapter(AppConfiguration.class, new AppConfigurationDeserializer())
            .create();

    public static JsonConverter getInstance() {
        if (instance == null) {
            instance = new JsonConverter();
        }
        return instance;
    }

    public <T> T fromJson(JsonElement json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public Converter.Factory getConverterFactory() {
        return GsonConverterFactory.create(gson);
    }

    /**
     * True when the text parses as JSON.
     */
    public static boolean isValidJson(String json) {
        try {
            JsonParser.parseString(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }
}
