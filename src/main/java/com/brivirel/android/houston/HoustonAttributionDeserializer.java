/*
 * Converts between JSON and HoustonAttribution in two shapes. With a preset track id, the input is
 * a map from track ids to config objects and the matching entry is used, else the "DEFAULT" one;
 * without it, the input is an object with a "trackId" string and a "config" object, which is also
 * the shape serialize writes. The config itself goes through the context, so adapters registered
 * on the Gson instance apply.
 */
package com.brivirel.android.houston;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class HoustonAttributionDeserializer<Config> implements JsonDeserializer<HoustonAttribution<Config>>,
	JsonSerializer<HoustonAttribution<Config>> {

	private final Class configType;
	private String trackId;

	HoustonAttributionDeserializer(Class configType) {
		this(configType, null);
	}

	HoustonAttributionDeserializer(Class configType, String trackId) {
		this.configType = configType;
		this.trackId = trackId;
	}

	/**
	 * {
	 * "trackid1":
	 * {
	 * "bazel_check_key1":"xxx"
	 * },
	 * "trackid2"...
	 * }
	 */
	@Override public HoustonAttribution<Config> deserialize(JsonElement json, Type typeOfT,
		JsonDeserializationContext context) {

		final JsonObject attributions = json.getAsJsonObject();
		final String trackId;
		final Config config;

		// A preset id always wins: even when the entry came from "DEFAULT", the attribution keeps
		// the preset id.
		if (!TextUtils.isEmpty(this.trackId)) {
			trackId = this.trackId;
			final JsonObject trackedConfig = attributions.getAsJsonObject(attributions.has(trackId) ?
				trackId :
				"DEFAULT");
			config = context.deserialize(trackedConfig, configType);
		} else {
			// Stores the parsed id in the field, so later calls on this same instance take the
			// preset branch above.
			trackId = this.trackId = attributions.get("trackId").getAsString();
			if (TextUtils.isEmpty(trackId)) {
				throw new JsonParseException("Unable to parse config: invalid trackId");
			}

			config = context.deserialize(attributions.getAsJsonObject("config"), configType);
		}

		// Reached when the selected entry is missing or JSON null, since the context deserializes
		// a null element to null.
		if (config == null) {
			throw new JsonParseException("Unable to parse config: invalid config");
		}
		return new HoustonAttribution<>(trackId, config);
	}

	@Override
	public JsonElement serialize(HoustonAttribution<Config> src, Type typeOfT, JsonSerializationContext context) {
		final JsonObject object = new JsonObject();
		object.addProperty("trackId", src.getLdTrackId());
		object.add("config", context.serialize(src.getConfig(), configType));
		return object;
	}
}
