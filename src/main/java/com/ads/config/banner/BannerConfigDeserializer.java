/*
 * Turns the "banner_config" JSON object into a BannerConfigImpl for BannerConfigManager. Each key
 * is copied only when present, so a missing key keeps the field's default from BannerConfigImpl.
 */
package com.ads.config.banner;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads "banner_config". Flags are integers where only 1 means true; times arrive in seconds.
 */
class BannerConfigDeserializer implements JsonDeserializer<BannerConfigImpl>
{
	@Override
	public BannerConfigImpl deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
		final BannerConfigImpl config = new BannerConfigImpl();
		// Gson throws here if the element is not a JSON object; no other shape is accepted.
		final JsonObject parsed = json.getAsJsonObject();
		
		if (parsed.has("phone_adunit"))
			config.phoneKey = parsed.getAsJsonPrimitive("phone_adunit").getAsString();
		if (parsed.has("tablet_adunit"))
			config.tabletKey = parsed.getAsJsonPrimitive("tablet_adunit").getAsString();
		// Any value but 1 turns the quick banner off, so both 0 and 2 give false.
		if (parsed.has("qb_is_enabled"))
			config.quickBannerEnabled = parsed.getAsJsonPrimitive("qb_is_enabled").getAsInt() == 1;
		if (parsed.has("qb_phone_adunit"))
			config.quickBannerPhoneKey = parsed.getAsJsonPrimitive("qb_phone_adunit").getAsString();
		if (parsed.has("qb_tablet_adunit"))
			config.quickBannerTabletKey = parsed.getAsJsonPrimitive("qb_tablet_adunit").getAsString();
		// Seconds become milliseconds, so 7 becomes 7000; the long factor keeps the product from
		// overflowing int.
		if (parsed.has("qb_loading_time_limit"))
			config.quickBannerDelayMillis = parsed.getAsJsonPrimitive("qb_loading_time_limit").getAsInt() * 1000L;
		if (parsed.has("banner_preload_interval"))
			config.preCacheInterval = parsed.getAsJsonPrimitive("banner_preload_interval").getAsInt() * 1000L;
		
		return config;
	}
}
