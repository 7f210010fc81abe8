package com.brivirel.coloring_book.data.json.type_adapter;

import com.brivirel.coloring_book.data.model.config.PromoType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import e.a.a_2;

import java.lang.reflect.Type;

/**
 * Reads a single promo type from a JSON string.
 */
public class PromoTypeDeserializer implements JsonDeserializer<PromoType> {

    @Override
    public PromoType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PromoType promoType;
        try {
            // Only JsonParseException triggers the FLOWER fallback; other exceptions propagate.
            promoType = PromoType.getByVal(json.getAsString());
        } catch (JsonParseException e) {
            a_2.b(e, "Failed to parse promo type");
            promoType = PromoType.FLOWER;
        }
        return promoType;
    }
}
