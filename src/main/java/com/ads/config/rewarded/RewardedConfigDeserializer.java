/*
 * Gson deserializer that fills a RewardedConfig from a JSON object, setting only the entries
 * present.
 */
package com.ads.config.rewarded;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

class RewardedConfigDeserializer implements JsonDeserializer<RewardedConfig> {

    @Override
    public RewardedConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final RewardedConfig.Builder builder = new RewardedConfig.Builder();
        JsonObject jsonObject = json.getAsJsonObject();

        // Only the integer 1 enables: any other number disables, and an absent entry keeps the
        // default true.
        if (jsonObject.has("enabled")) {
            builder.setEnabled(jsonObject.getAsJsonPrimitive("enabled").getAsInt() == 1);
        }

        // phone_adunit and tablet_adunit map to the two keys; an absent entry leaves its key null.
        if (jsonObject.has("phone_adunit"))
            builder.setPhoneKey(jsonObject.getAsJsonPrimitive("phone_adunit").getAsString());

        if (jsonObject.has("tablet_adunit"))
            builder.setTabletKey(jsonObject.getAsJsonPrimitive("tablet_adunit").getAsString());

        return builder.build();
    }
}
