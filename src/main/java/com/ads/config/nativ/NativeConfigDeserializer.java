/*
 * Gson deserializer that turns a JSON object into a NativeConfig through its Builder, copying only
 * the entries present so that missing ones keep the builder defaults.
 */
package com.ads.config.nativ;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

class NativeConfigDeserializer implements JsonDeserializer<NativeConfig> {

    @Override
    public NativeConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final NativeConfig.Builder builder = new NativeConfig.Builder();
        // getAsJsonObject throws if the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

        // Read as an integer, and only 1 means enabled: 0 or 2 disable, a missing entry keeps
        // true, and a non-numeric value makes getAsInt throw.
        if (jsonObject.has("enabled")) {
            builder.setEnabled(jsonObject.getAsJsonPrimitive("enabled").getAsInt() == 1);
        }

        // phone_adunit, tablet_adunit and their _small variants each map to one key; an absent key
        // stays null.
        if (jsonObject.has("phone_adunit"))
            builder.setPhoneKey(jsonObject.getAsJsonPrimitive("phone_adunit").getAsString());

        if (jsonObject.has("tablet_adunit"))
            builder.setTabletKey(jsonObject.getAsJsonPrimitive("tablet_adunit").getAsString());

        if (jsonObject.has("phone_adunit_small"))
            builder.setPhoneSmallKey(jsonObject.getAsJsonPrimitive("phone_adunit_small").getAsString());

        if (jsonObject.has("tablet_adunit_small"))
            builder.setTabletSmallKey(jsonObject.getAsJsonPrimitive("tablet_adunit_small").getAsString());

        return builder.build();
    }
}
