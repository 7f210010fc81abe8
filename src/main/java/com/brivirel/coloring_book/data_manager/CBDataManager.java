/*
 * Fetches the coloring-book catalog and an app configuration from two servers and republishes them
 * through RxJava BehaviorSubjects, so any subscriber gets the latest value at once and every later
 * one. A server catalog response goes through publishSections, which splits one Sections object
 * into separate streams for categories, palettes, videos and sounds. When the device is offline or
 * a request fails, the code reloads JSON stored in preferences and pushes it through the same
 * path. Lock checks and the recent-image list are derived from these streams and from image files
 * on disk. The shared OkHttpClient adds cache headers and reports each loaded URL to AppComponent.
 */
package com.brivirel.coloring_book.data_manager;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ConnectivityChecker;
import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.custom_palette.CustomPalette;
import com.brivirel.coloring_book.custom_palette.CustomPaletteManager;
import com.brivirel.coloring_book.data_manager.json.ItemsDeserializer;
import com.brivirel.coloring_book.data_manager.json.JsonConverter;
import com.brivirel.coloring_book.data_manager.json.SectionsDeserializer;
import com.brivirel.coloring_book.data_manager.model.Category;
import com.brivirel.coloring_book.data_manager.model.Color;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.data_manager.model.Items;
import com.brivirel.coloring_book.data_manager.model.Palette;
import com.brivirel.coloring_book.data_manager.model.Section;
import com.brivirel.coloring_book.data_manager.model.Sections;
import com.brivirel.coloring_book.data_manager.model.Sound;
import com.brivirel.coloring_book.data_manager.model.Videos;
import com.brivirel.coloring_book.data_manager.model.app_config_model.AppConfiguration;
import com.brivirel.coloring_book.image.ImageStorage;
import com.brivirel.coloring_book.l.api.ServerUrls;
import com.brivirel.coloring_book.utils.utils.ContextUtils;
import com.f2prateek.rx.preferences.Preference;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

public class CBDataManager {
    public static final String TAG = CBDataManager.class.getSimpleName();

    /**
     * Matches every run of non-digits; replacing them with "" keeps only the digits of a file
     * name, so "img_42.png" becomes "42".
     */
    private static final Pattern nonDigitPattern = Pattern.compile("[^0-9]+");

    /**
     * Built lazily by getHttpClient and reused after that; updateData and updateAdConfiguration
     * build their own clients instead.
     */
    private OkHttpClient httpClient;

    private final BehaviorSubject<Sections> sectionsSubject = BehaviorSubject.create();
    private final BehaviorSubject<List<Category>> categoriesSubject = BehaviorSubject.create();
    private final BehaviorSubject<List<Palette>> palettesSubject = BehaviorSubject.create();
    private final BehaviorSubject<AppConfiguration> appConfigurationSubject = BehaviorSubject.create();
    private final BehaviorSubject<Videos> videosSubject = BehaviorSubject.create();
    private final BehaviorSubject<List<Sound>> soundsSubject = BehaviorSubject.create();

    /**
     * False until the first updateData call, so stored data is published once at startup even when
     * online; offline calls reload it every time.
     */
    private boolean preferencesLoaded = false;
    private static CBDataManager instance;

    /**
     * Reads the bundled catalog at construction, so bundledImageIds is set before anything else
     * calls the manager.
     */
    public CBDataManager() {
        loadBundledImageIds();
    }

    /**
     * Every time on subscribe it would receive current or new categories.
     *
     */
    public BehaviorSubject<List<Category>> getCategoriesSubject() {
        return categoriesSubject;
    }

    /**
     * Every time on subscribe it would receive current or new sections.
     *
     */
    public BehaviorSubject<Sections> getSectionsSubject() {
        return sectionsSubject;
    }

    /**
     * Every time on subscribe it would receive current or new videos.
     *
     */
    public BehaviorSubject<Videos> getVideosSubject() {
        return videosSubject;
    }

    /**
     * Every time on subscribe it would receive current or new sounds.
     *
     */
    public BehaviorSubject<List<Sound>> getSoundsSubject() {
        return soundsSubject;
    }

    /**
     * Server palettes followed by the user's custom palettes.
     */
    public Observable<List<Palette>> getPalettesWithCustom() {
        // Recomputed on every palettes emission, so a new server list also picks up the custom
        // palettes saved at that moment.
        return palettesSubject.map(new Func1<List<Palette>, List<Palette>>() {
            @Override
            public List<Palette> call(List<Palette> palettes) {
                List<Palette> allPalettes = new ArrayList<>(palettes);
                // Custom palettes are numbered after the server ones, so this count is the base
                // for their display numbers.
                final int serverPalettesCount = palettes.size();
                // Blocks the thread that delivers palettesSubject until the custom palette manager
                // emits; first() takes one snapshot so that toList() can complete.
                allPalettes.addAll(new CustomPaletteManager().getPalettes()
                        .first()
                        .flatMap(new Func1<List<CustomPalette>, Observable<CustomPalette>>() {
                            @Override
                            public Observable<CustomPalette> call(List<CustomPalette> customPalettes) {
                                return Observable.from(customPalettes);
                            }
                        })
                        .map(new Func1<CustomPalette, Palette>() {
                            // Lives in a map function built anew for each server emission, so
                            // numbering restarts each time: with 3 server palettes, two custom
                            // ones get display numbers "4" and "5".
                            private int customIndex;

                            @Override
                            public Palette call(CustomPalette customPalette) {
                                ArrayList<Color> colors = new ArrayList<>(8);
                                for (int i = 0; i < customPalette.getColors().size(); i++) {
                                    int colorValue = customPalette.getColors().get(i);
                                    if (colorValue != -1) {
                                        Color color = new Color();
                                        // Color ids are the palette id plus a 1-based slot, so
                                        // slot 0 of palette "p7" becomes "p7-1".
                                        color.setColorId(String.format("%s-%s", customPalette.getPaletteId(), i + 1));
                                        // The mask drops the alpha byte and %06X pads to six hex
                                        // digits: 0xFF336699 becomes "#336699", and 0x0000FF
                                        // becomes "#0000FF".
                                        color.setHexValue(String.format("#%06X", colorValue & 0xffffff));
                                        colors.add(color);
                                    } else {
                                        // empty slot in the custom palette
                                        colors.add(null);
                                    }
                                }
                                customIndex++;
                                return new Palette(customPalette.getPaletteId(), true, customPalette.getTitle(),
                                        customPalette.getTitle(), colors,
                                        String.valueOf(serverPalettesCount + customIndex), true);
                            }
                        })
                        .toList()
                        .toBlocking()
                        .single());
                return allPalettes;
            }
        });
    }

    /**
     * Every time on subscribe it would receive current or new configuration for sessions.
     *
     */
    public BehaviorSubject<AppConfiguration> getAppConfigurationSubject() {
        return appConfigurationSubject;
    }

    /**
     * Lazily creates a single shared instance on first use; the constructor reads the bundled data
     * at that moment.
     */
    public static CBDataManager getInstance() {
        if(instance == null) {
            instance = new CBDataManager();
        }

        return instance;
    }

    public interface ColoringBookService {

        /**
         * The query map from updateData is appended to this path as URL parameters.
         */
        @GET("android/items?")
        Observable<Sections> getColorbookData(@QueryMap Map<String, String> options);
    }

    public interface RelaxingSoundsService {

        @GET
        Call<ResponseBody> downloadFileSync(@Url String url);
    }


    /**
     * The context is used only for the cache folder; once the client exists, later calls return it
     * and ignore their context.
     */
    public OkHttpClient getHttpClient(final Context context) {
        File httpCacheDirectory = new File(context.getApplicationContext().getCacheDir(), "HttpResponseCache");

        if (httpClient == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .cache(new Cache(httpCacheDirectory, 100 * 1024 * 1024));

            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    Request requestWithUserAgent;
                    // Online, max-age is one year (31,536,000 s), so cached responses count as
                    // fresh; offline, only-if-cached serves entries up to 28 days stale (2,419,200
                    // s) and never touches the network.
                    if(ConnectivityChecker.getInstance().isConnected()) {
                        requestWithUserAgent = originalRequest.newBuilder()
                                .header("Cache-Control", "public, max-age=" + (60 * 60 * 24 * 365))
                                .build();
                    } else {
                        requestWithUserAgent = originalRequest.newBuilder()
                                .header("Cache-Control", "public, only-if-cached, max-stale=" + (60 * 60 * 24 * 28)) // 4 weeks
                                .build();
                    }

                    Response response = chain.proceed(requestWithUserAgent);

                    Headers responseHeaders = response.headers();

                    Log.d(TAG, "results = " + response.code());
                    Log.d(TAG, "url = " + requestWithUserAgent.url().toString());
                    Log.d(TAG, "headers = " + responseHeaders.toString());

                    // Runs after the response arrives, so each URL is reported whether it came
                    // from the network or the cache.
                    AppComponent.onUrlLoaded(requestWithUserAgent.url().toString());

                    return response;
                }
            });

            if ("release".equals("dev")) {
                clientBuilder.addNetworkInterceptor(new StethoInterceptor());
            }

            httpClient = clientBuilder.build();
        }

        return httpClient;
    }


    public interface AdConfigurationService {

        @GET("uploads/62/211/5c5c940cc2d4473d6ad6d997bdb3debd.json")
        Observable<AppConfiguration> getAdConfigurationData();

        @GET("uploads/62/211/5c5c940cc2d4473d6ad6d997bdb3debd.json")
        Call<AppConfiguration> getAdConfigurationDataSync();
    }


    public boolean isDownloaded(String imageId) {
        return AppComponent.isImageDownloaded(imageId);
    }

    /**
     * getIdentifier returns 0 when no resource has that name, so imageId "12" is true only if a
     * drawable named "stock_12" is bundled.
     */
    public boolean hasStockDrawable(Context c, String imageId) {
        String drawableName = "stock_" + imageId;
        int id = c.getResources().getIdentifier(drawableName, "drawable", c.getPackageName());
        return id != 0;
    }

    /**
     * Emits again for each new Sections; true as soon as one palette is not free and its id is not
     * in the unlocked set.
     */
    public Observable<Boolean> hasLockedPalettes() {
        return getInstance().getSectionsSubject().map(new Func1<Sections, Boolean>() {
            @Override
            public Boolean call(Sections sections) {
                List<Palette> localPalettes = sections.getPalettes();
                if (localPalettes != null) {
                    Set<String> allUnlockedPalettes = AppComponent.getInstance().unlockedPalettes().get();
                    // A missing preference counts as an empty set, so every paid palette then
                    // counts as locked.
                    if (allUnlockedPalettes == null) {
                        allUnlockedPalettes = new LinkedHashSet<>();
                    }
                    Set<String> unlockedPalettes = allUnlockedPalettes;

                    for (Palette currentPalette : localPalettes) {
                        if (!currentPalette.getFree() && !unlockedPalettes.contains(currentPalette.getId())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * An item counts as locked only if it is not free and is absent from the purchased suits, from
     * the unlocked items and from AppComponent.isUnlocked; the first such item makes the result
     * true.
     */
    public Observable<Boolean> hasLockedItems() {
        return getInstance().getSectionsSubject().map(new Func1<Sections, Boolean>() {
            @Override
            public Boolean call(Sections sections) {
                Items localItems = sections.getItems();
                if (localItems != null) {
                    for (Item currentItem : localItems.getItems()) {
                        // Preferences are read again for each item, so a change made while
                        // iterating is seen by the later items.
                        Set<String> setOfUnlockedItems = AppComponent.getInstance().unlockedItems().get();
                        String itemId = currentItem.getId();
                        final Set<String> purchasedSuitsPreferences = AppComponent.getInstance().purchasedSuits().get();

                        if (!currentItem.getFree()
                                && (purchasedSuitsPreferences == null || !purchasedSuitsPreferences.contains(itemId))
                                && (setOfUnlockedItems == null || !setOfUnlockedItems.contains(itemId))
                                && !AppComponent.isUnlocked(currentItem.getId())) {
                            return true;
                        }
                    }
                }

                return false;
            }
        });
    }

    /**
     * Refreshes the ad configuration first, then the catalog; results arrive later through the
     * subjects on the main thread.
     */
    public void updateData(boolean ignoreInterval) {
        updateAdConfiguration(ignoreInterval);

        // Stored data is published before any network call, so subscribers have content even when
        // the request below is slow or fails.
        if(!this.preferencesLoaded || !ConnectivityChecker.getInstance().isConnected()){

            loadDataFromPreferences();

            if (!this.preferencesLoaded) {
                this.preferencesLoaded = true;
            }
        }


        if(!ConnectivityChecker.getInstance().isConnected()){ //only if network available
            return;
        }

        long interval = TimeUnit.HOURS.toMillis(1);//3600000;
        long lastUpdateTime = AppComponent.getInstance().lastDataUpdateTime().get();

        // With the flag set and a last fetch at, say, 10:00, any call up to 11:00 returns here; -1
        // marks that no fetch has been recorded.
        if (ignoreInterval && lastUpdateTime != -1 && (lastUpdateTime + interval) >= System.currentTimeMillis()){
            return;
        }

        Log.d(TAG, "CBDataManager.updateData() check server!");

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if ("release".equals("dev")) {
            clientBuilder.addNetworkInterceptor(new StethoInterceptor());
        }

        final OkHttpClient client = clientBuilder.build();

        Map<String, String> options = new HashMap<>();
        // The parameters describe the device to the server: locale, screen "width x height" such
        // as "1080x1920", SDK level, and resolution 800 for low-resolution devices or 1600
        // otherwise.
        options.put("version", "2.2");
        options.put("locale", Locale.getDefault().toString());
        Point point = ContextUtils.getScreenSize(App.getInstance());
        options.put("device", String.format(Locale.getDefault(), "%sx%s", point.x, point.y));
        options.put("android", String.valueOf(Build.VERSION.SDK_INT));
        if (ContextUtils.isLowResolutionDevice(App.getInstance())) {
            options.put("resolution", String.valueOf(800));
        } else {
            options.put("resolution", String.valueOf(1600));
        }

        String lastTrackId = AppComponent.getInstance().lastTrackId().get();
        options.put("ldtrackid", lastTrackId);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Items.class, new ItemsDeserializer());
        // Both custom deserializers are needed because Items and Sections are not parsed by plain
        // field mapping.
        gsonBuilder.registerTypeAdapter(Sections.class, new SectionsDeserializer(true));
        Gson gson = gsonBuilder.create();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(ServerUrls.redirect(ServerUrls.CONTENT_SERVER, "https://data.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        ColoringBookService coloringBookService = retrofit.create(ColoringBookService.class);
        coloringBookService.getColorbookData(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Sections>() {
                    @Override
                    public void call(Sections sections) {
                        onSectionsLoaded(sections);
                    }

                    public void onSectionsLoaded(Sections sections) {
                        String language = Locale.getDefault().getLanguage();
                        // The data language and timestamp are stored only after a successful
                        // response, so a failure leaves the interval check free to retry.
                        AppComponent.getInstance().dataLanguage().set(language);
                        CBDataManager.this.publishSections(sections);

                        AppComponent.getInstance().lastDataUpdateTime().set(System.currentTimeMillis());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        Log.w(TAG, throwable.getMessage(), throwable);
                        // On a network or parse error, subscribers still get the last stored
                        // catalog.
                        loadDataFromPreferences();
                    }
                });
    }

    /**
     * Fans one Sections object out to every subject; sections go out first, even when their
     * section list is null.
     */
    private void publishSections(Sections sections) {
        sectionsSubject.onNext(sections);

        List<Section> localSections = sections.getSections();
        if (localSections != null) {
            List<Category> categories = new ArrayList<>();
            boolean isNonCategory = true;
            for (Section section : localSections) {
                // Categories of all sections are merged into one list, in section order.
                categories.addAll(section.getCategories());
                // This runs once, right after the first section's categories are added, so only
                // those categories are flagged as non-category.
                if (isNonCategory) {
                    for (Category category : categories) {
                        category.setIsNonCategoryType(true);
                    }
                    isNonCategory = false;
                }
            }
            categoriesSubject.onNext(categories);
            List<Palette> palettes = sections.getPalettes();
            if (palettes != null) {
                for (int i = 0; i < palettes.size(); i++) {
                    // Display numbers are 1-based positions in the server order: the third palette
                    // gets "3".
                    palettes.get(i).setDisplayNo(String.valueOf(i + 1));
                }
                palettesSubject.onNext(palettes);
            }

            Videos videos = sections.getVideos();
            Timber.d("post onboardings to subject %s", videos);
            if (videos != null) {
                videosSubject.onNext(videos);
            }

            List<Sound> sounds = sections.getSounds();
            if (sounds != null) {
                soundsSubject.onNext(sounds);
            }

            Log.d(TAG, "Got JSON !!! " + sections.toString());
        } else {
            // Falls back to stored data; no loop follows, because loadDataFromPreferences only
            // publishes when its section list is non-null.
            loadDataFromPreferences();
        }
    }

    private void loadDataFromPreferences() {
        Preference<String> localData = AppComponent.getInstance().colorbookData();
        if (localData.get() != null) {
            String colorbookDataFromPreferences = localData.get();
            Log.d(TAG, "loadDataFromPreferences: " + colorbookDataFromPreferences);

            // The stored string is parsed as a JSON object, then converted to Sections below.
            JsonObject json = new JsonParser().parse(colorbookDataFromPreferences).getAsJsonObject();

            try {
                Sections sections = JsonConverter.getInstance().fromJson(json, Sections.class);
                // Data without a section list is dropped here, so stored data cannot reach the
                // fallback branch of publishSections.
                if (sections != null && sections.getSections() != null) {
                    publishSections(sections);
                }
            } catch (Throwable t) {
                // Conversion failures are only logged; subjects keep their previous values.
                Log.w(TAG, t.getMessage(), t);
            }
        }
    }

    /**
     * Returns ids of saved images, newest first, by mapping each file in the image folder to an id
     * and back through ImageStorage.
     */
    public Single<List<String>> getRecentImageIds(Context context) {
        final ImageStorage storage = new ImageStorage(context);
        return Observable.from(storage.getFolder().listFiles())
                .map(new Func1<File, Integer>() {
                    @Override
                    public Integer call(File file) {
                        Matcher matcher = nonDigitPattern.matcher(file.getName());
                        String num = matcher.replaceAll("");
                        // A name with no digits gives "", and Integer.valueOf then throws, which
                        // makes the Single fail.
                        return Integer.valueOf(num);
                    }
                })
                .map(new Func1<Integer, File>() {
                    @Override
                    public File call(Integer integer) {
                        return storage.getFileForId(integer);
                    }
                })
                .sorted(new Func2<File, File, Integer>() {
                    @Override
                    public Integer call(File o, File o2) {
                        // o2 is compared with o, so the newest modification time sorts first.
                        return Long.valueOf(o2.lastModified()).compareTo(o.lastModified());
                    }
                })
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File file) {
                        // The id is read from the parent folder's name, so the image file must sit
                        // in a folder named with its id.
                        return file.getParentFile();
                    }
                })
                .map(new Func1<File, String>() {
                    @Override
                    public String call(File file) {
                        Matcher matcher = nonDigitPattern.matcher(file.getName());
                        String num = matcher.replaceAll("");
                        return num;
                    }
                })
                .toList()
                .toSingle();
    }

    /**
     * Collects the item ids of the bundled catalog in file order, with duplicates removed, and
     * saves them to preferences.
     */
    public void loadBundledImageIds() {
        final Set<String> bundledImageIds = new LinkedHashSet<>();
        String bundledData = AppComponent.getInstance().getBundledData();
        Log.d(TAG, "getBundledImagesIds: " + bundledData);
        JsonObject json = new JsonParser().parse(bundledData).getAsJsonObject();

        try {
            Sections sections = JsonConverter.getInstance().fromJson(json, Sections.class);
            if (sections != null && sections.getItems() != null &&sections.getItems().getItems() != null) {
                for (Item item : sections.getItems().getItems()) {
                    bundledImageIds.add(item.getId());
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, t.getMessage(), t);
        }
        // Saved even when parsing failed, in which case the stored set is empty.
        AppComponent.getInstance().bundledImageIds().set(bundledImageIds);
    }


    /**
     * Offline, publishes the last stored configuration; online, fetches a new one unless the
     * interval check skips it.
     */
    public void updateAdConfiguration(boolean ignoreInterval) {
        final Preference<String> lastConfig = AppComponent.getInstance().adConfiguration();
        if(!ConnectivityChecker.getInstance().isConnected()){
            if (lastConfig.get() != null) {
                String conf = lastConfig.get();
                Log.d(TAG, "adConfiguration = " + conf);
                JsonObject adconf = new JsonParser().parse(conf).getAsJsonObject();
                try {
                    AppConfiguration adConfiguration = JsonConverter.getInstance().fromJson(adconf, AppConfiguration.class);
                    if (adConfiguration != null) {
                        appConfigurationSubject.onNext(adConfiguration);
                    }
                } catch (IllegalStateException ex) {
                    Log.w(CBDataManager.TAG, ex.getMessage(), ex);
                }
            }

        } else { //only if network available
            final Preference<Long> lastUpdate = AppComponent.getInstance().lastAdConfigurationUpdateTime();
            long interval = TimeUnit.HOURS.toMillis(1);
            long lastUpdateTime = lastUpdate.get();

            // Same one-hour check as the catalog, with its own timestamp, so the two fetches are
            // timed separately.
            if (ignoreInterval && lastUpdateTime != -1 && (lastUpdateTime + interval) >= System.currentTimeMillis()) { //Don't check more then once an interval
                return;
            }

            Log.d(TAG, "CBDataManager.updateAdConfiguration() check server!");

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            if ("release".equals("dev")) {
                clientBuilder.addNetworkInterceptor(new StethoInterceptor());
            }

            final OkHttpClient client = clientBuilder.build();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(ServerUrls.redirect("ads.config.url", "https://settings.example/"))
                    .addConverterFactory(JsonConverter.getInstance().getConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            AdConfigurationService coloringBookService = retrofit.create(AdConfigurationService.class);
            coloringBookService.getAdConfigurationData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AppConfiguration>() {
                        @Override
                        public void call(AppConfiguration appConf) {
                            onConfigurationLoaded(appConf);
                        }

                        public void onConfigurationLoaded(AppConfiguration appConf) {
                            appConfigurationSubject.onNext(appConf);

                            // The timestamp is set only on success, so after an error the next
                            // call fetches again.
                            lastUpdate.set(System.currentTimeMillis());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onError(throwable);
                        }

                        public void onError(Throwable throwable) {
                            // Errors are only logged; the subject keeps any earlier configuration.
                            Log.w(CBDataManager.TAG, throwable.getMessage(), throwable);
                        }
                    });
        }
    }

}
