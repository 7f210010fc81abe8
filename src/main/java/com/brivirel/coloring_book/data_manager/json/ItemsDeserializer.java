/*
 * Builds an Items model from a JSON object whose values are item objects. From each one it reads
 * id, free, title, loc_title, circuit and canvas into an Item, keeping the object's entry order.
 * Values that are not objects are skipped, and property names are ignored.
 */
package com.brivirel.coloring_book.data_manager.json;

import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.data_manager.model.Items;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemsDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeItems(json, typeOfT, context);
    }

    public Items deserializeItems(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // This is a plain cast, so input that is not an object throws ClassCastException.
        JsonObject jsonObject = (JsonObject) json;
        List<Item> itemsList = new ArrayList<>();

        Set<Map.Entry<String, JsonElement>> itemEntrySet = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : itemEntrySet) {
            JsonElement jsonElement = entry.getValue();

            // skip entries that are not objects
            if (!jsonElement.isJsonObject()) {
                continue;
            }

            JsonObject item = (JsonObject) jsonElement;
            // All six fields are required. A missing one makes get return null, and the call then
            // throws NullPointerException. A JSON null value throws UnsupportedOperationException
            // from JsonNull.
            String currentItemId = item.get("id").getAsString();
            Boolean isFree = item.get("free").getAsBoolean();
            String title = item.get("title").getAsString();
            String locTitle = item.get("loc_title").getAsString();
            String circuit = item.get("circuit").getAsString();
            String canvas = item.get("canvas").getAsString();

            Item currentItem = new Item(currentItemId, isFree, title, locTitle, circuit, canvas);
            itemsList.add(currentItem);
        }

        Items items = new Items(itemsList);
        return items;
    }
}
