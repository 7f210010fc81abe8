/*
 * Loads the coloring-book catalogue and the dated daily-image list, trying a fresh web fetch first
 * and falling back to the copy stored on disk. loadContent and loadDailyImages each check
 * connectivity when subscribed, then call the matching web fetch through a Retrofit Service. On
 * any error they switch to the disk loader and keep only its first emission. A content response
 * that parses with all its parts is written to AppComponent content storage, and the disk loaders
 * read that storage back later. Content has one more fallback, the bundled start.json asset, for
 * when nothing has been stored.
 */
package com.brivirel.coloring_book.data_manager;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ConnectivityChecker;
import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.l.api.ServerUrls;
import com.brivirel.coloring_book.utils.utils.AssetUtils;
import com.brivirel.coloring_book.utils.utils.ContextUtils;
import com.brivirel.coloring_book.utils.utils.Preconditions;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import okhttp3.OkHttpClient;

import timber.log.Timber;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.Observer;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Data access object for {@link Content}.
 * <p>
 * Is responsible for fetching {@link Content} from web or from disk.
 */
public class ContentDao {

    /**
     * Application context taken from the constructor argument; it is used only to read the bundled
     * start.json asset.
     */
    private final Context appContext;
    /**
     * One OkHttpClient shared by every Retrofit instance this class builds, so both web fetches
     * use the same client configuration.
     */
    private final OkHttpClient client;
    /**
     * Screen size read once at construction; x and y are sent as the device query parameter, so a
     * 1080 by 1920 screen is sent as "1080x1920".
     */
    private final Point screenSize;

    public ContentDao(Context context) {
        appContext = context.getApplicationContext();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if ("release".equals("dev")) {
            clientBuilder.addNetworkInterceptor(new StethoInterceptor());
        }
        client = clientBuilder.build();
        screenSize = ContextUtils.getScreenSize(context);
    }

    /**
     * Fetches {@link Content} from web and updates cached {@link Content}.
     * <p>
     * Fallbacks to cached or built-in {@link Content} in case of failure.
     */
    public Observable<Content> loadContent() {
        // defer runs the connectivity check again on each subscription instead of once when
        // loadContent is called, so every subscriber sees the network state of that moment.
        return Observable
                .defer(new Func0<Observable<Content>>() {
                    @Override
                    public Observable<Content> call() {
                        if (!ConnectivityChecker.getInstance().isOnline()) {
                            Timber.e("querying content from web, NO network connection");
                            // Being offline is reported as an error so that the onErrorResumeNext
                            // below handles it the same way as a failed request or an incomplete
                            // response.
                            return Observable.error(new Throwable("no network connection"));
                        }
                        return fetchContentFromWeb();
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Content>>() {
                    @Override
                    public Observable<Content> call(Throwable error) {
                        // first() passes on only the first Content the disk loader emits and then
                        // completes; if the disk loader completes without emitting, first()
                        // signals NoSuchElementException instead.
                        return loadContentFromDisk().first();
                    }
                });
    }

    private Observable<Content> fetchContentFromWeb() {
        Timber.e("querying content from web...");
        // The image resolution asked for is "800" on screens ContextUtils reports as small and
        // "1600" on all others.
        String resolution;
        if (ContextUtils.isSmallScreen(App.getInstance())) {
            resolution = "800";
        } else {
            resolution = "1600";
        }
        // A new Retrofit and Service are built on every call. The Gson given to the converter
        // parses Content through CachingContentDeserializer, so a complete response is also saved
        // to content storage while it is parsed.
        final Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(ServerUrls.redirect(ServerUrls.CONTENT_SERVER, Service.BASE))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(Content.class, new CachingContentDeserializer()).create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        final Service service = retrofit.create(Service.class);
        // The query sends the content format version, the screen size as WxH, the default locale
        // string such as en_US, the SDK level, the resolution and the stored ld track id
        // preference.
        return service
                .getContent(
                        Content.VERSION,
                        String.format(Locale.getDefault(), "%sx%s", screenSize.x, screenSize.y),
                        Locale.getDefault().toString(),
                        Build.VERSION.SDK_INT,
                        resolution,
                        AppComponent.getInstance().getLdTrackIdPreference().get()
                )
                .doOnNext(new Action1<Content>() {
                    @Override
                    public void call(Content content) {
                        Timber.e("finished querying content from web");
                        Timber.d("%s", content);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // This only logs the failure; the error still travels downstream to
                        // loadContent's onErrorResumeNext, which replaces it with a disk load.
                        Timber.e(error, "failed to query content from web");
                    }
                });
    }

    /**
     * Loads content from disk or returns a built-in one in case cached content is
     * not found.
     */
    public Observable<Content> loadContentFromDisk() {
        Timber.e("querying content from disk...");
        // Reads the stored content string; a null or empty result means nothing has been cached
        // yet.
        return AppComponent
                .getInstance()
                .getContentStorage()
                .load()
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        if (TextUtils.isEmpty(s)) {
                            Timber.e("content doesn't exist on disk, querying from resources");
                            // With empty storage, the bundled start.json asset is parsed instead,
                            // so an offline first run still has a catalogue.
                            return AssetUtils.readAsset(appContext, "start.json");
                        }
                        return s;
                    }
                })
                .map(new Func1<String, Content>() {
                    @Override
                    public Content call(String s) {
                        // Parsing uses a plain Gson with only the Content.Items adapter, not
                        // CachingContentDeserializer, so loading from disk writes nothing back to
                        // storage.
                        return new GsonBuilder()
                                .registerTypeAdapter(Content.Items.class, new Content.Items())
                                .create()
                                .fromJson(Preconditions.normalizeJson(s), Content.class);
                    }
                })
                .doOnNext(new Action1<Content>() {
                    @Override
                    public void call(Content content) {
                        Timber.e("finished querying content from disk");
                        Timber.d("%s", content);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Timber.e(error, "failed to query content from disk");
                    }
                });
    }

    /**
     * Fetches daily images from web.
     * <p>
     * Fallbacks to cached images in case of failure.
     */
    public Observable<List<Pair<Date, String>>> loadDailyImages() {
        // Follows the same offline-as-error and disk-fallback pattern as loadContent, but there is
        // no bundled asset. With no network and nothing stored, the disk loader errors, and so
        // does this Observable.
        return Observable
                .defer(new Func0<Observable<List<Pair<Date, String>>>>() {
                    @Override
                    public Observable<List<Pair<Date, String>>> call() {
                        if (!ConnectivityChecker.getInstance().isOnline()) {
                            Timber.e("querying daily images from web, NO network connection");
                            return Observable.error(new Throwable("no network connection"));
                        }
                        return fetchDailyImagesFromWeb();
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<List<Pair<Date, String>>>>() {
                    @Override
                    public Observable<List<Pair<Date, String>>> call(Throwable error) {
                        return loadDailyImagesFromDisk().first();
                    }
                });
    }

    /**
     * Turns a date-keyed map into (Date, value) pairs in the map's iteration order. Each key must
     * be in yyyy-MM-dd form and is parsed to midnight in the default time zone. One key that does
     * not parse aborts the whole list. A fresh SimpleDateFormat is made per call, so concurrent
     * calls share no formatter.
     */
    private static List<Pair<Date, String>> toDailyImagesList(Map<String, String> map) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final List<Pair<Date, String>> list = new ArrayList<>(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                list.add(Pair.create(simpleDateFormat.parse(entry.getKey()), entry.getValue()));
            } catch (ParseException e) {
                // Exceptions.propagate wraps the checked ParseException in an unchecked one so it
                // can leave the map function; RxJava then delivers it to the subscriber as
                // onError.
                throw Exceptions.propagate(e);
            }
        }
        return list;
    }

    private Observable<List<Pair<Date, String>>> fetchDailyImagesFromWeb() {
        Timber.e("querying daily images from web...");
        final GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(Map.class, new CachingDailyImagesDeserializer());
        final Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(ServerUrls.redirect(ServerUrls.CONTENT_SERVER, Service.BASE))
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        final Service service = retrofit.create(Service.class);
        // Each map emitted by the service is converted with toDailyImagesList, so a bad date key
        // in a web response ends this Observable with an error.
        return service
                .getDailyImages()
                .map(new Func1<Map<String, String>, List<Pair<Date, String>>>() {
                    @Override
                    public List<Pair<Date, String>> call(Map<String, String> map) {
                        return toDailyImagesList(map);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Timber.e(error, "failed to query daily images from web");
                    }
                });
    }

    /**
     * Loads daily images from disk.
     */
    public Observable<List<Pair<Date, String>>> loadDailyImagesFromDisk() {
        Timber.e("querying daily images from disk...");
        return AppComponent
                .getInstance()
                .getDailyImagesStorage()
                .load()
                .map(new Func1<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(String json) {
                        // Empty storage is reported as a JsonParseException rather than as an
                        // empty list, so the caller cannot tell "nothing cached" apart from
                        // corrupt data.
                        if (TextUtils.isEmpty(json)) {
                            throw new JsonParseException("json == empty");
                        }
                        // The text is parsed as a raw Map, and toDailyImagesList then reads its
                        // keys as date strings and its values as the image strings.
                        return new Gson().fromJson(json, Map.class);
                    }
                })
                .map(new Func1<Map<String, String>, List<Pair<Date, String>>>() {
                    @Override
                    public List<Pair<Date, String>> call(Map<String, String> map) {
                        return toDailyImagesList(map);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Timber.e(error, "failed to query daily images from disk");
                    }
                });
    }

    /**
     * Retrofit endpoints; relative paths are resolved against the base URL that the callers pass
     * through ServerUrls.redirect.
     */
    public interface Service {
        String BASE = "https://colorbook.example/android/";

        @GET("dailypic")
        Observable<Map<String, String>> getDailyImages();

        @GET("items?")
        Observable<Content> getContent(
                @Query("version") String version,
                @Query("device") String device,
                @Query("locale") String locale,
                @Query("android") int sdkVersion,
                @Query("resolution") String resolution,
                @Query("ldtrackid") String ldTrackId
        );
    }

    /**
     * Holds response from get content request.
     */
    public static class Content {

        /**
         * Content format version, sent as the version query parameter of getContent.
         */
        private static final String VERSION = "2.2";

        public List<Section> sections;

        public List<Palette> palettes;

        /**
         * Filled by the Content.Items adapter as a map keyed by item id, not by Gson's reflective
         * field mapping.
         */
        public Items items;

        public static class Section {

            public List<Category> categories;
        }

        public static class Category {

            public String id;

            public String title;

            public String loc_title;

            public String description;

            public String loc_description;

            public String icon_default;

            public String icon_active;

            public String icon_vector;

            public List<String> items;
        }

        public static class Item {

            public String id;

            public String circuit;

            public String canvas;

            public String title;

            public String loc_title;

            public boolean free;
        }

        public static class Palette {

            public String id;

            public String title;

            public String loc_title;

            public boolean free;

            public List<Color> colors;
        }

        public static class Color {

            public String colorId;

            public String hexValue;
        }

        /**
         * Serves both as the value type and as its own Gson adapter. deserialize fills this
         * instance's items field and returns this, so the instance passed to registerTypeAdapter
         * is the same object that ends up in Content.items.
         */
        public static class Items implements JsonDeserializer<Items> {

            public Map<String, Item> items;

            @Override
            public Items deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                final Gson gson = new Gson();
                // Keys are each item's own id field, not the JSON property name. LinkedHashMap
                // keeps encounter order, and a repeated id keeps the last item at the first one's
                // position.
                final Map<String, Item> items = new LinkedHashMap<>();
                // Observable.from over an in-memory set with no scheduler runs synchronously on
                // this thread, so onCompleted has already assigned items by the time return this
                // runs.
                Observable
                        .from(json.getAsJsonObject().entrySet())
                        .map(new Func1<Map.Entry<String, JsonElement>, JsonElement>() {
                            @Override
                            public JsonElement call(Map.Entry<String, JsonElement> entry) {
                                return entry.getValue();
                            }
                        })
                        .map(new Func1<JsonElement, Item>() {
                            @Override
                            public Item call(JsonElement json) {
                                return gson.fromJson(json, Item.class);
                            }
                        })
                        .subscribe(new Observer<Item>() {
                            @Override
                            public void onCompleted() {
                                // The field is replaced only after every entry has parsed; if an
                                // entry fails, onCompleted is not called and the field keeps its
                                // previous value.
                                Items.this.items = items;
                            }

                            @Override
                            public void onError(Throwable e) {
                                throw new JsonParseException(e);
                            }

                            @Override
                            public void onNext(Item item) {
                                items.put(item.id, item);
                            }
                        });
                return this;
            }
        }
    }

    /**
     * Parsing a web response also stores its JSON. The stored text is json.toString(), the
     * re-serialized tree, not the raw response bytes. A partial response fails to parse and nothing
     * is saved, so an earlier cached copy survives.
     */
    private static class CachingContentDeserializer implements JsonDeserializer<Content> {

        @Override
        public Content deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Timber.e("parsing content response...");
            Timber.d(json.toString());
            // The tree is parsed by a fresh Gson that does not have this deserializer registered,
            // so the call does not recurse back into deserialize.
            Content content = new GsonBuilder()
                    .registerTypeAdapter(Content.Items.class, new Content.Items())
                    .create()
                    .fromJson(json, Content.class);
            // the response is cached only when all of its parts are present
            if (content != null && content.sections != null && content.items != null && content.palettes != null) {
                AppComponent.getInstance().getContentStorage().save(json.toString());
                Timber.e("finished parsing content response, saved to disk");
                return content;
            }
            // Throwing here makes the Retrofit call fail, which loadContent turns into a load from
            // disk.
            throw new JsonParseException("content response is incomplete");
        }
    }

    /**
     * Parses the daily-images object into a map and writes its JSON to daily-images storage with
     * no completeness check. Any object that parses, even an empty one, replaces the stored copy.
     */
    private static class CachingDailyImagesDeserializer implements JsonDeserializer<Map<String, String>> {

        @Override
        public Map<String, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Timber.e("parsing daily images response...");
            Timber.d(json.toString());
            final Map<String, String> map = new Gson().fromJson(json, Map.class);
            AppComponent.getInstance().getDailyImagesStorage().save(json.toString());
            Timber.e("finished parsing daily images response, saved to disk");
            return map;
        }
    }
}
