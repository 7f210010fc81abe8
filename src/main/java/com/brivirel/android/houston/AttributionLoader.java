/*
 * Turns attribution JSON into HoustonAttribution objects and back, wrapping each step in an RxJava
 * Single or Completable that does nothing until subscribed. Two Gson setups exist: the plain one
 * reads and writes the {"trackId", "config"} shape that is saved to storage, while the keyed one
 * picks one track's entry out of a map of track ids. Both register the caller's
 * ConfigAdapterFactory, so the config class passes through its beforeWrite and afterRead hooks.
 * Defaults come from the asset file named by HoustonConfig.
 */
package com.brivirel.android.houston;

import android.content.Context;
import android.text.TextUtils;

import com.brivirel.android.houston.asset.AssetReader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.lang.reflect.Type;

import timber.log.Timber;

class AttributionLoader<Config> {
    private final ConfigAdapterFactory adapterFactory;
    private final HoustonConfig config;

    AttributionLoader(HoustonConfig cfg, ConfigAdapterFactory adapterFactory) {
        this.config = cfg;
        this.adapterFactory = adapterFactory;
    }

    /**
     * A new Gson is built per call; its deserializer has no preset track id, so it expects an
     * object with "trackId" and "config" members and serializes attributions to that same shape.
     */
    private Gson createGson() {
        return new GsonBuilder()
            .registerTypeAdapterFactory(adapterFactory)
            .registerTypeAdapter(HoustonAttribution.class, new HoustonAttributionDeserializer(adapterFactory.getConfigClass()))
            .create();
    }

    /**
     * The preset key makes the deserializer take the object under that track id, or under
     * "DEFAULT" when the key is absent, from a map of track ids.
     */
    private Gson createGsonWithKey(final String key) {
        return new GsonBuilder()
            .registerTypeAdapterFactory(adapterFactory)
            .registerTypeAdapter(HoustonAttribution.class, new HoustonAttributionDeserializer(adapterFactory.getConfigClass(), key))
            .create();
    }

    private HoustonAttribution<Config> parseConfig(String json) {
        // Null or empty input fails here with JsonParseException instead of reaching Gson, which
        // would return null for it.
        if (TextUtils.isEmpty(json)) throw new JsonParseException("Unable to parse config");
        return createGson().fromJson(json, attributionType());
    }

    private HoustonAttribution<Config> parseConfigWithKey(String json, final String key) {
        if (TextUtils.isEmpty(json)) throw new JsonParseException("Unable to parse config");
        return createGsonWithKey(key).fromJson(json, attributionType());
    }

    /**
     * Writes the track id first, then the serialized JSON; SharedPreferences apply() persists both
     * in the background, and a serialization failure is reported through the Completable's error.
     */
    Completable saveAttribution(final AttributionStorage storage, final HoustonAttribution<Config> attribution) {
        return Completable.create(emitter -> {
            try {
                final String json = createGson().toJson(attribution);
                Timber.tag("Houston").d("Attribution saved: %s %s", attribution.getLdTrackId(), json);
                storage.setLdTrackId(attribution.getLdTrackId());
                storage.setAttribution(json);
                emitter.onComplete();
            } catch (Exception err) {
                emitter.onError(err);
            }
        });

    }

    /**
     * There is no empty check: when nothing is stored Gson returns null, and the Single emitter
     * turns a null success into a NullPointerException error, so callers see a failure.
     */
    Single<HoustonAttribution<Config>> loadAttribution(final AttributionStorage storage) {
        return Single.create((SingleOnSubscribe<HoustonAttribution<Config>>) emitter -> {
            try {
                final HoustonAttribution<Config> attribution = createGson().fromJson(storage.getAttribution(), attributionType());
                emitter.onSuccess(attribution);
            } catch (Exception err) {
                emitter.onError(err);
            }
        });
    }

    /**
     * Reads the default-config asset on the subscribing thread and picks the entry for key,
     * falling back to "DEFAULT"; any exception from reading or parsing ends as an error.
     */
    Single<HoustonAttribution<Config>> loadFromAssets(final Context cxt, final String key) {
        return Single.create((SingleOnSubscribe<HoustonAttribution<Config>>) emitter -> {
            try {
                final HoustonAttribution<Config> attribution = parseConfigWithKey(
                    AssetReader.INSTANCE.readAsString(cxt.getAssets(), config.getConfigAssetsPath()), key);
                emitter.onSuccess(attribution);
            } catch (Exception err) {
                emitter.onError(err);
            }
        });
    }

    /**
     * Expects the unkeyed shape with "trackId" and "config" members.
     */
    Single<HoustonAttribution<Config>> parseAttribution(final String configString) {
        return Single.create((SingleOnSubscribe<HoustonAttribution<Config>>) emitter -> {
            try {
                emitter.onSuccess(parseConfig(configString));
            } catch (Exception err) {
                emitter.onError(err);
            }
        });
    }

    /**
     * Expects a map of track ids, like the assets file, and selects the entry for key.
     */
    Single<HoustonAttribution<Config>> parseAttributionWithKey(final String configString, final String key) {
        return Single.create((SingleOnSubscribe<HoustonAttribution<Config>>) emitter -> {
            try {
                emitter.onSuccess(parseConfigWithKey(configString, key));
            } catch (Exception err) {
                emitter.onError(err);
            }
        });
    }

    /**
     * Builds the runtime type HoustonAttribution<configClass> so Gson knows the generic argument
     * that erasure would otherwise hide.
     */
    private Type attributionType() {
        return TypeToken.getParameterized(HoustonAttribution.class, adapterFactory.getConfigClass()).getType();
    }
}
