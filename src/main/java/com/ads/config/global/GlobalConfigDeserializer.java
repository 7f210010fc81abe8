/*
 * Turns a global config JSON object into a GlobalConfigImpl. Each key that is present is fed into
 * one GlobalConfigBuilder, which is built once at the end. Absent keys keep the builder's
 * defaults, and flag keys are read as integers where only 1 means true.
 */
package com.ads.config.global;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

class GlobalConfigDeserializer implements JsonDeserializer<GlobalConfigImpl>
{
	@Override
	public GlobalConfigImpl deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
		final GlobalConfigImpl.GlobalConfigBuilder builder = new GlobalConfigImpl.GlobalConfigBuilder();
		
		final JsonObject parsed = json.getAsJsonObject();
		
		if (parsed.has("location"))
		{
			// Any number other than 1, such as 0 or 2, gives false, and a non-numeric string makes
			// getAsInt throw; the other flags below follow the same rule.
			builder.setLocation(parsed.getAsJsonPrimitive("location").getAsInt() == 1);
		}
		
		if (parsed.has("viewability"))
		{
			builder.setViewability(parsed.getAsJsonPrimitive("viewability").getAsInt() == 1);
		}
		
		if (parsed.has("bidding"))
		{
			builder.setBidding(parsed.getAsJsonPrimitive("bidding").getAsInt() == 1);
		}
		
		if (parsed.has("prevent_auto_redirect"))
		{
			builder.setPreventAutoRedirect(parsed.getAsJsonPrimitive("prevent_auto_redirect").getAsInt() == 1);
		}
		
		if (parsed.has("prevent_auto_redirect_delay"))
		{
			// Seconds become milliseconds, so 5 gives 5000.
			builder.setPreventAutoRedirectDelay(parsed.getAsJsonPrimitive("prevent_auto_redirect_delay").getAsInt() * 1000);
		}
		
		if (parsed.has("auto_redirect_webview_data"))
		{
			builder.setAutoRedirectWebViewData(parsed.getAsJsonPrimitive("auto_redirect_webview_data").getAsInt() == 1);
		}
		
		if (parsed.has("should_show_consent"))
		{
			builder.setShouldShowConsent(parsed.getAsJsonPrimitive("should_show_consent").getAsInt() == 1);
		}
		
		if (parsed.has("fyber_app_id"))
		{
			builder.setFyberAppId(parsed.getAsJsonPrimitive("fyber_app_id").getAsString());
		}
		
		if (parsed.has("pub_native_app_token"))
		{
			builder.setPubNativeAppToken(parsed.getAsJsonPrimitive("pub_native_app_token").getAsString());
		}
		
		// Called once, after every present key has been copied into the builder.
		return builder.build();
	}
}
