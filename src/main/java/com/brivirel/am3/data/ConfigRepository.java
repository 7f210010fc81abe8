/*
 * Talks to the AM3 server: fetchSpot downloads an app's spot config and parses it into SpotMeta,
 * saveConfig keeps its JSON in the "am3_config" preferences, and post sends event JSON. Every url
 * goes through resolve, so a matching system property can redirect it. Requests run synchronously
 * on the calling thread through one shared OkHttpClient.
 */
package com.brivirel.am3.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.am3.internal.AppHolder;
import com.brivirel.am3.internal.SessionConfig;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.SpotMeta;
import com.brivirel.am3.model.SpotType;
import com.brivirel.am3.rules.filters.StingyUsersFilter;
import com.brivirel.am3.stats.SessionStats;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * AM3's server: it downloads the app's spot config and posts the events. A system property
 * "server.HOST" (such as -Dserver.files.example=http://127.0.0.1:8080) points the configured
 * urls at another server; the urls themselves stay.
 */
public class ConfigRepository {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final SharedPreferences prefs;
    private final OkHttpClient client = new OkHttpClient();

    public ConfigRepository(Context context) {
        prefs = context.getSharedPreferences("am3_config", Context.MODE_PRIVATE);
    }

    /**
     * The spot config of the app; null when the server has none. A failed download throws.
     */
    public SpotMeta fetchSpot(SessionConfig settings) throws IOException, JSONException {
        // The spot url template is filled with the app id and then the secret key, in that order,
        // before resolve may redirect it.
        final String url = resolve(String.format(AppHolder.getConfig().getSpotUrlTemplate(),
                settings.getAppId(), settings.getSecretKey()));
        // execute blocks the caller; try-with-resources closes the response on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A 404 means the app has no spot config and yields null rather than an error, while
            // other non-2xx codes throw.
            if (response.code() == 404) {
                return null;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // A body that is not a JSON object throws JSONException to the caller.
            return parse(new JSONObject(response.body().string()));
        }
    }

    /**
     * Keeps the last config of the app; a missing one removes it.
     */
    public void saveConfig(SessionConfig settings, SpotMeta config, SessionStats stats) {
        final String key = "config_" + settings.getAppId();
        if (config == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, config.getJson().toString()).apply();
        }
    }

    /**
     * Posts an event and returns the server's answer.
     */
    public String post(String endpoint, SessionConfig settings, JSONObject data) {
        try {
            // app_id is put into the caller's own object, so this call changes data.
            data.put("app_id", settings.getAppId());
            final Request request = new Request.Builder()
                    .url(resolve(AppHolder.getConfig().getFrontendUrl() + "/" + endpoint))
                    .post(RequestBody.create(JSON, data.toString()))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                // The status code is not checked, so a non-2xx body is returned as well; an absent
                // body gives an empty string.
                return response.body() != null ? response.body().string() : "";
            }
        } catch (IOException | JSONException e) {
            // Network and JSON failures are swallowed and show up only as an empty answer.
            return "";
        }
    }

    static SpotMeta parse(JSONObject json) throws JSONException {
        final List<Spot> spots = new ArrayList<>();
        final JSONArray spotArray = json.optJSONArray("spots");
        // A missing "spots" array gives an empty list, because the null check is part of the loop
        // condition.
        for (int i = 0; spotArray != null && i < spotArray.length(); i++) {
            final JSONObject spot = spotArray.getJSONObject(i);
            // The type code is prefixed with "am3", so a missing type looks up "am3" alone. valid
            // defaults to true, and each Spot keeps its own JSON for later config building.
            spots.add(new Spot(spot.optString("id", null), SpotType.fromCode("am3" + spot.optString("type")),
                    spot.optString("placement", null), spot.optBoolean("valid", true), spot));
        }
        final List<String> cacheKeys = new ArrayList<>();
        final JSONArray cache = json.optJSONArray("cache");
        for (int i = 0; cache != null && i < cache.length(); i++) {
            cacheKeys.add(cache.getString(i));
        }
        // A set, so a repeated event name counts once.
        final Set<String> events = new HashSet<>();
        final JSONArray eventArray = json.optJSONArray("events");
        for (int i = 0; eventArray != null && i < eventArray.length(); i++) {
            events.add(eventArray.getString(i));
        }
        final Map<String, Object> filters = new HashMap<>();
        // Only the stingyUsers filter is read; any other filter in the JSON is ignored.
        final JSONObject stingyUsers = json.optJSONObject("filters") == null ? null
                : json.getJSONObject("filters").optJSONObject("stingyUsers");
        if (stingyUsers != null) {
            filters.put("stingyUsers", new StingyUsersFilter(stingyUsers));
        }
        boolean autoSpot = false;
        for (Spot spot : spots) {
            // autoSpot ends up true when any spot has type AUTO.
            autoSpot |= spot.getType() == SpotType.AUTO;
        }
        return new SpotMeta(spots, cacheKeys, filters, events, autoSpot, json);
    }

    /**
     * The url with its scheme and host replaced by the server that "server.HOST" names, if set.
     */
    static String resolve(String url) {
        final int hostStart = url.indexOf("://") + 3;
        final int pathStart = url.indexOf('/', hostStart);
        final String host = pathStart < 0 ? url.substring(hostStart) : url.substring(hostStart, pathStart);
        final String server = System.getProperty("server." + host);
        if (server == null || server.isEmpty()) {
            return url;
        }
        final String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }
}
