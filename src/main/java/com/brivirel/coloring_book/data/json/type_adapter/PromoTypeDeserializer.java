/*
 * Gson deserializer that turns a JSON value into a PromoType by its string form through
 * PromoType.getByVal. When that conversion throws JsonParseException, the error is logged and
 * FLOWER is returned, so one bad value doesn't fail the whole parse.
 */
package com.brivirel.coloring_book.data.json.type_adapter;

import com.brivirel.coloring_book.data.model.config.PromoType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import timber.log.Timber;

import java.lang.reflect.Type;

public class PromoTypeDeserializer implements JsonDeserializer<PromoType> {

    @Override
    public PromoType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PromoType promoType;
        try {
            promoType = PromoType.getByVal(json.getAsString());
        } catch (JsonParseException e) {
            Timber.e(e, "Failed to parse promo type");
            promoType = PromoType.FLOWER;
        }
        return promoType;
    }
}
