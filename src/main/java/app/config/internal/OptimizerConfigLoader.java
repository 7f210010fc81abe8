/*
 * Loads ad configs as JSON into the holders of an OptimizerConfigManager from three sources: a
 * string cached in default shared preferences, a bundled asset used when that cache is missing or
 * fails, or a remote URL fetched with an ETag. Every source goes through applyJson and one Gson
 * instance that has each holder's deserializer registered. A successful remote fetch replaces the
 * cache and ETag and sets the time that isStale checks.
 */
package app.config.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.config.ConfigNotModifiedException;
import app.http.HttpClients;
import com.brivirel.coloring_book.l.api.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class OptimizerConfigLoader {

    /**
     * One hour of uptime.
     */
    private static final long CACHE_EXPIRATION_MS = 3600000L;
    private static final String PREF_OPTI_CACHE = "opti_cache";
    private static final String PREF_OPTI_ETAG = "opti_etag";

    private Gson gson;
    private AssetManager assets;
    private SharedPreferences prefs;

    /**
     * Uptime of the last fetch the server answered, zero until then; it is held only in memory.
     */
    private long lastFetchTime;

    private OptimizerConfigManager manager;

    OptimizerConfigLoader(Context context, OptimizerConfigManager manager) {
        assets = context.getAssets();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.manager = manager;
        // Reads the holder fields, so the manager must create all five holders before any loader.
        gson = new GsonBuilder()
                .registerTypeAdapter(manager.globalConfig.getValueClass(), manager.globalConfig.getDeserializer())
                .registerTypeAdapter(manager.bannerConfig.getValueClass(), manager.bannerConfig.getDeserializer())
                .registerTypeAdapter(manager.nativeConfig.getValueClass(), manager.nativeConfig.getDeserializer())
                .registerTypeAdapter(manager.interConfig.getValueClass(), manager.interConfig.getDeserializer())
                .registerTypeAdapter(manager.rewardedConfig.getValueClass(), manager.rewardedConfig.getDeserializer())
                .create();
    }

    private synchronized void loadFromAssets(String path) throws IOException {
        String json = readStream(assets.open(path));
        applyJson(json);
    }

    private void applyJson(String json) {
        JsonParser parser = new JsonParser();
        // Throws if the root is not a JSON object. The global config is read from the whole root
        // object, and the others from their named child objects.
        JsonObject configsObj = (JsonObject) parser.parse(json);
        // Global config is a mandatory element
        manager.globalConfig.setValue(gson.fromJson(configsObj, manager.globalConfig.getValueClass()));
        // Try to parse configs by their keys
        if (configsObj.has("banner_config")) {
            // Holders are set in turn, so a failure in a later section leaves the earlier holders
            // already updated.
            manager.bannerConfig.setValue(gson.fromJson(configsObj.get("banner_config"), manager.bannerConfig.getValueClass()));
        }
        if (configsObj.has("native_config")) {
            manager.nativeConfig.setValue(gson.fromJson(configsObj.get("native_config"), manager.nativeConfig.getValueClass()));
        }
        if (configsObj.has("inter_config")) {
            manager.interConfig.setValue(gson.fromJson(configsObj.get("inter_config"), manager.interConfig.getValueClass()));
        }
        if (configsObj.has("rewarded_config")) {
            manager.rewardedConfig.setValue(gson.fromJson(configsObj.get("rewarded_config"), manager.rewardedConfig.getValueClass()));
        }
    }

    boolean isStale() {
        // Example: if the last fetch was at uptime 1,000,000 ms, the loader turns stale once
        // uptime passes 4,600,000 ms.
        return lastFetchTime == 0 ||
                (CACHE_EXPIRATION_MS < (SystemClock.uptimeMillis() - lastFetchTime));
    }

    synchronized void loadCached(String assetPath) throws IOException {
        // Any exception or error from the cached JSON falls back to the asset, and failures from
        // the asset reach the caller.
        if (prefs.contains(PREF_OPTI_CACHE)) {
            try {
                String cache = prefs.getString(PREF_OPTI_CACHE, null);
                applyJson(cache);
            } catch (Error | Exception e) {
                loadFromAssets(assetPath);
            }
        } else {
            loadFromAssets(assetPath);
        }
    }

    synchronized void fetchRemote(String remoteUrl) throws ConfigNotModifiedException, IOException {
        OkHttpClient client = HttpClients.createClient();
        Response response = null;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(ServerUrls.redirect("ads.config.url", remoteUrl));
            // Bypasses OkHttp's cache so that the server always answers.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
            String etag = prefs.getString(PREF_OPTI_ETAG, null);
            if (etag != null) {
                builder.header("If-None-Match", etag);
            }

            Request request = builder.build();
            response = client.newCall(request).execute();
            String responseEtag = response.header("ETag");
            // If the server supports etags and returns the header
            // compare the last etag known and the server etag
            // Abort if there are the same, i.e. no changes
            if (response.code() == 304 ||
                    (etag != null && etag.equals(responseEtag))) {
                lastFetchTime = SystemClock.uptimeMillis();
                throw new ConfigNotModifiedException();
            }
            // Cache and ETag are written only after applyJson succeeds, so an unparsable body is
            // neither cached nor stamped, and the next activation retries.
            String json = response.body().string();
            applyJson(json);
            lastFetchTime = SystemClock.uptimeMillis();
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(PREF_OPTI_CACHE, json);
            // A missing ETag header stores null, which removes the key, so the next request is
            // sent without If-None-Match.
            ed.putString(PREF_OPTI_ETAG, responseEtag);
            ed.apply();
        } finally {
            if (response != null) {
                // Runs on every path, including the not-modified throw.
                response.close();
            }
        }
    }

    private String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        // Copies 1 KB chunks into memory, then decodes the whole content as UTF-8.
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }

        inputStream.close();
        return result.toString("UTF-8");
    }
}
