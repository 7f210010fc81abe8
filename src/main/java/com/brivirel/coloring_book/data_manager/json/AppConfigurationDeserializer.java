/*
 * Turns a configuration JSON object into an AppConfiguration and stores its text in app-config
 * storage. It returns null for an object with an "error" member, for text that fails
 * JsonConverter.isValidJson, and for any exception during mapping. Lists typed List<ABTestInfo>
 * inside the configuration are read through ABTestInfoDeserializer. Nothing is saved when the
 * result is null.
 */
package com.brivirel.coloring_book.data_manager.json;

import android.util.Log;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.app_config_model.ABTestInfo;
import com.brivirel.coloring_book.data_manager.model.app_config_model.AppConfiguration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import timber.log.Timber;

import java.lang.reflect.Type;
import java.util.List;

public class AppConfigurationDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeConfiguration(json, typeOfT, context);
    }

    public AppConfiguration deserializeConfiguration(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        AppConfiguration appConfiguration;

        // For input that is not an object, getAsJsonObject throws before any of the checks below
        // run.
        JsonObject jsonObject = json.getAsJsonObject();

        try {
            // Any "error" member counts, even one set to JSON null, because JsonObject.get returns
            // a JsonNull element rather than null for it.
            if (jsonObject.get("error") != null) {
                return null;
            }
        } catch (Exception e) {
            Timber.d(e);
        }

        String jsonToString = jsonObject.toString();
        if (!JsonConverter.isValidJson(jsonToString)) {
            Log.d(CBDataManager.TAG, "deserialize ERROR! Invalid JSON: jsonToString = " + jsonToString);
            return null;
        }

        Log.d(CBDataManager.TAG, "jsonToString = " + jsonToString);
        // Saved only after the typed parse succeeds, so a payload that fails mapping is not cached.

        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Gson matches adapters on the exact type, so only fields declared as List<ABTestInfo>
            // use ABTestInfoDeserializer.
            gsonBuilder.registerTypeAdapter(new TypeToken<List<ABTestInfo>>() {
            }.getType(), new ABTestInfoDeserializer());
            Gson gson = gsonBuilder.create();

            // Mapping reads the JsonObject tree directly, not the jsonToString text.
            appConfiguration = gson.fromJson(jsonObject, AppConfiguration.class);
        } catch (Exception e) {
            Log.e(CBDataManager.TAG, "deserialize ERROR! Mapping failed: jsonToString = " + jsonToString, e);
            appConfiguration = null;
        }

        if (appConfiguration != null) {
            AppComponent.getInstance().getAppConfigStorage().save(jsonToString);
        }

        return appConfiguration;
    }
}
