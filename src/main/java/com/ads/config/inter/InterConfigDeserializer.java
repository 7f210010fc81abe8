/*
 * Parses the interstitial config JSON into an InterConfigImpl through one
 * InterConfigImpl.InterConfigBuilder. deserialize reads the top-level keys first. It then passes
 * the "events", "auction" and "cached" sub-objects to helpers that write into the same builder,
 * and build is called once at the end. Absent keys keep the builder defaults, and some durations
 * are scaled from seconds to milliseconds.
 */
package com.ads.config.inter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

class InterConfigDeserializer implements JsonDeserializer<InterConfigImpl>
{
	private void parseAuction(final InterConfigImpl.InterConfigBuilder builder, final JsonObject object) {
		// auction type: 1 parallel, 2 descent, 3 random, 4 highest, 5 any other
		if (object.has("type"))
		{
			// Any string other than the four named types, including a different case such as
			// "Parallel", maps to 5; an absent type leaves the default, which is also 5.
			final String type = object.getAsJsonPrimitive("type").getAsString();
			switch (type)
			{
				case "parallel":
					builder.setAuctionType(1);
					break;
				case "descent":
					builder.setAuctionType(2);
					break;
				case "random":
					builder.setAuctionType(3);
					break;
				case "highest":
					builder.setAuctionType(4);
					break;
				default:
					builder.setAuctionType(5);
			}
		}
		
		if (object.has("am3gCoef"))
		{
			final double am3gCoef = object.getAsJsonPrimitive("am3gCoef").getAsDouble();
			builder.setAuctionAm3Coef(am3gCoef);
		}
		
		// timeout inter request for auction
		if (object.has("auction_inter_timeout"))
		{
			// The 1000L makes the multiply use long arithmetic, so 15 gives 15000.
			final long interTimeout = object.getAsJsonPrimitive("auction_inter_timeout").getAsInt() * 1000L;
			builder.setAuctionInterTimeout(interTimeout);
		}
		
		// A plain Gson is enough here because AuctionAd is filled field by field from its
		// SerializedName names.
		final Gson parser = new Gson();
		
		// Both lists are set once an "auction" object exists, as empty maps when their tag is
		// absent; without that object they stay null in the config.
		builder.setAuctionAds(parseAds(parser, "ads", object));
		builder.setAuctionAds2(parseAds(parser, "ads2", object));
	}
	
	private void parseCachedAdUnits(final InterConfigImpl.InterConfigBuilder builder, final JsonObject object) {
		if (object.has("phone_adunit"))
		{
			// Under "cached" the same key names set the auction ad units, not the plain keys read
			// at the top level.
			builder.setAuctionPhoneKey(object.getAsJsonPrimitive("phone_adunit").getAsString());
		}
		
		if (object.has("tablet_adunit"))
		{
			builder.setAuctionTabletKey(object.getAsJsonPrimitive("tablet_adunit").getAsString());
		}
	}
	
	private void parseEvents(final InterConfigImpl.InterConfigBuilder builder, final JsonObject object) {
		final Map<String, Boolean> events = new HashMap<>();
		for (Map.Entry<String, JsonElement> event : object.entrySet())
		{
			// An event counts as enabled only when its value is 1; a non-numeric value makes
			// getAsInt throw.
			events.put(event.getKey(), event.getValue().getAsInt() == 1);
		}
		builder.setEvents(events);
	}
	
	
	@Override
	public InterConfigImpl deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
		final InterConfigImpl.InterConfigBuilder builder = new InterConfigImpl.InterConfigBuilder();
		
		final JsonObject parsed = json.getAsJsonObject();
		
		if (parsed.has("enabled"))
		{
			builder.setEnabled(parsed.getAsJsonPrimitive("enabled").getAsInt() == 1);
		}
		
		if (parsed.has("phone_adunit"))
		{
			builder.setPhoneKey(parsed.getAsJsonPrimitive("phone_adunit").getAsString());
		}
		
		if (parsed.has("tablet_adunit"))
		{
			builder.setTabletKey(parsed.getAsJsonPrimitive("tablet_adunit").getAsString());
		}
		
		if (parsed.has("ads_shows_interval"))
		{
			// Seconds to milliseconds: 30 gives 30000, the same as the default.
			builder.setAdsInterval(parsed.getAsJsonPrimitive("ads_shows_interval").getAsInt() * 1000L);
		}
		
		if (parsed.has("ads_per_session"))
		{
			builder.setAdsPerSession(parsed.getAsJsonPrimitive("ads_per_session").getAsInt());
		}
		
		if (parsed.has("cached_inter_delay"))
		{
			// Stored as given, without scaling.
			builder.setCachedInterDelay(parsed.getAsJsonPrimitive("cached_inter_delay").getAsInt());
		}
		
		if (parsed.has("events"))
		{
			parseEvents(builder, parsed.getAsJsonObject("events"));
		}
		
		if (parsed.has("auction"))
		{
			parseAuction(builder, parsed.getAsJsonObject("auction"));
		}
		
		if (parsed.has("cached"))
		{
			final JsonObject cachedConfig = parsed.getAsJsonObject("cached");
			
			// Cached Ad Units
			parseCachedAdUnits(builder, cachedConfig);
			
			// delay when sessions caching should be started
			if (cachedConfig.has("sessions_start_caching_delay"))
			{
				// Also stored without scaling, and read only inside the "cached" object.
				builder.setSessionsStartCachingDelay(cachedConfig.getAsJsonPrimitive("sessions_start_caching_delay").getAsInt());
			}
		}
		return builder.build();
	}
	
	/**
	 * Collects the ads under adsTagName into a map sorted by ascending price.
	 */
	private TreeMap<Double, AuctionAd> parseAds(final Gson parser, final String adsTagName, final JsonObject object) {
		final TreeMap<Double, AuctionAd> ads = new TreeMap<Double, AuctionAd>();
		if (object.has(adsTagName))
		{
			final JsonArray auctionAdsList = object.getAsJsonArray(adsTagName);
			for (int i = 0; i < auctionAdsList.size(); i++)
			{
				final JsonElement adData = auctionAdsList.get(i);
				final AuctionAd ad = parser.fromJson(adData, AuctionAd.class);
				final Double price = ad.getPrice();
				// Entries without a price are skipped. An entry with an equal price replaces the
				// earlier one, so prices 1.0, 2.0, 1.0 leave two entries, holding the second 1.0
				// ad.
				if (price != null)
				{
					ads.put(price, ad);
				}
			}
		}
		return ads;
	}
}
