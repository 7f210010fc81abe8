/*
 * Singleton over the app's default SharedPreferences, wrapped in RxSharedPreferences. Each
 * accessor returns a new Preference bound to a fixed key, so accessors that name the same key read
 * and write one shared value. Maps, pairs and the configuration object are stored as Gson JSON
 * through JsonAdapter. The static helpers read a whole map or set, change it and write the whole
 * value back. The class also creates the backup queue, the backup manager and the image loader
 * lazily, and it holds an in-memory event bus that is never persisted.
 */
package com.brivirel.coloring_book;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.data_manager.model.app_config_model.AppConfiguration;
import com.brivirel.coloring_book.data_manager.model.app_config_model.FreeTrialType;
import com.brivirel.coloring_book.utils.utils.AssetUtils;
import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The older screens' settings and stored data, over the app's default SharedPreferences. Where
 * the program's AppPreferences holds the same setting (premium state, the last premium screen,
 * tutorials, unlocked palettes, the selected sound, the ld track id), both read and write the
 * same key.
 */
public class AppComponent {

    /**
     * Stays null until the first getInstance call builds it.
     */
    private static AppComponent instance;

    private final RxSharedPreferences prefs;
    private final Gson gson = new Gson();
    /**
     * A PublishSubject keeps no history, so a subscriber receives only the events posted after it
     * subscribes.
     */
    private final PublishSubject<Object> eventBus = PublishSubject.create();

    private AppComponent(SharedPreferences sharedPreferences) {
        prefs = RxSharedPreferences.create(sharedPreferences);
    }

    public static AppComponent getInstance() {
        if (instance == null) {
            // Needs App.getInstance() to return the application already, since the preferences are
            // taken from it.
            instance = new AppComponent(PreferenceManager.getDefaultSharedPreferences(App.getInstance()));
        }
        return instance;
    }

    public static AppComponent get() {
        return getInstance();
    }

    /**
     * A text kept under one key: the stored copy of a JSON document.
     */
    public static final class TextStorage {

        private final Preference<String> text;

        TextStorage(Preference<String> text) {
            this.text = text;
        }

        public void save(String json) {
            text.set(json);
        }

        /**
         * The stored text (null when nothing was saved), read at subscription.
         */
        public Observable<String> load() {
            // fromCallable defers the read until subscription, so each subscriber gets the value
            // stored at that moment and not at the time load was called.
            return Observable.fromCallable(text::get);
        }
    }

    /**
     * Stores an object as its JSON text.
     */
    private final class JsonAdapter<T> implements Preference.Adapter<T> {

        /**
         * The full Type is kept so generic values such as Map<String, Long> deserialize with their
         * type parameters.
         */
        private final Type type;

        JsonAdapter(Type type) {
            this.type = type;
        }

        @Override
        public T get(String key, SharedPreferences preferences) {
            // A missing key gives a null string, and Gson returns null for null input, so an unset
            // object preference reads as null.
            return gson.fromJson(preferences.getString(key, null), type);
        }

        @Override
        public void set(String key, T value, SharedPreferences.Editor editor) {
            editor.putString(key, gson.toJson(value, type));
        }
    }

    // stored documents

    /**
     * The content data as last received (the sections JSON), read when offline.
     */
    public Preference<String> colorbookData() {
        // getSectionsStorage and getContentStorage both wrap this same key, so saving through one
        // overwrites what the other returns.
        return prefs.getString("colorbookData");
    }

    public TextStorage getSectionsStorage() {
        return new TextStorage(colorbookData());
    }

    public TextStorage getContentStorage() {
        return new TextStorage(colorbookData());
    }

    public TextStorage getDailyImagesStorage() {
        return new TextStorage(prefs.getString("dailyImagesJson"));
    }

    /**
     * The app configuration JSON as last received.
     */
    public Preference<String> adConfiguration() {
        // The five accessors from here to getAppConfigStorage all use the "appConfiguration" key,
        // while getAppConfiguration keeps a parsed object under the separate key
        // "appConfigurationObject".
        return prefs.getString("appConfiguration");
    }

    public Preference<String> appConfiguration() {
        return adConfiguration();
    }

    public Preference<String> appConfigurationJson() {
        return adConfiguration();
    }

    public Preference<String> getAppConfigurationPref() {
        return adConfiguration();
    }

    public TextStorage getAppConfigStorage() {
        return new TextStorage(adConfiguration());
    }

    public Preference<AppConfiguration> getAppConfiguration() {
        return prefs.getObject("appConfigurationObject", new JsonAdapter<AppConfiguration>(AppConfiguration.class));
    }

    /**
     * The content data bundled with the app (assets/start.json).
     */
    public String getBundledData() {
        // The asset is read again on every call, because nothing here caches the result.
        return AssetUtils.readAsset(App.getInstance(), "start.json");
    }

    public Preference<Set<String>> bundledImageIds() {
        return prefs.getStringSet("bundledImageIds", new LinkedHashSet<String>());
    }

    public Preference<Long> lastDataUpdateTime() {
        // Reads -1 until a time is stored, which tells apart a value that was never written from a
        // real timestamp.
        return prefs.getLong("lastDataUpdateTime", -1L);
    }

    public Preference<Long> lastAdConfigurationUpdateTime() {
        return prefs.getLong("lastAdConfigurationUpdateTime", -1L);
    }

    public Preference<String> dataLanguage() {
        return prefs.getString("dataLanguage");
    }

    public Preference<Pair<Item, Item>> dailyImagesPreference() {
        // The anonymous TypeToken subclass captures the full Pair<Item, Item> type, which Gson
        // needs to rebuild both elements as Item.
        return prefs.getObject("dailyImages", new JsonAdapter<Pair<Item, Item>>(new TypeToken<Pair<Item, Item>>() {
        }.getType()));
    }

    public Preference<String> dailyImagesCachePreference() {
        // Uses the same "dailyImagesJson" key as getDailyImagesStorage, so both see the same text.
        return prefs.getString("dailyImagesJson");
    }

    // downloaded images: the URLs the data manager's HTTP client loaded

    /**
     * The URLs loaded through the data manager's HTTP client, each with the time it was loaded.
     */
    public static Map<String, Long> getPrefsImageMap() {
        // The adapter gives null when nothing was stored. The empty map returned in that case is
        // not saved until a caller sets it.
        Map<String, Long> map = getInstance().imageMap().get();
        return map == null ? new HashMap<String, Long>() : map;
    }

    public static void onUrlLoaded(String url) {
        Map<String, Long> map = getPrefsImageMap();
        // A URL that is already present keeps a single entry, and its time is replaced with the
        // current one.
        map.put(url, System.currentTimeMillis());
        // The whole map is serialized and written again on every call, so its cost grows with the
        // number of URLs.
        getInstance().imageMap().set(map);
    }

    public static void removePrefsImage(String url) {
        Map<String, Long> map = getPrefsImageMap();
        map.remove(url);
        getInstance().imageMap().set(map);
    }

    /**
     * True when the picture is bundled or a file named after it ("<id>.png", say) was loaded.
     */
    public static boolean isImageDownloaded(String imageId) {
        // The bundled ids are checked first, so a bundled picture needs no loaded URL at all.
        Set<String> bundled = getInstance().bundledImageIds().get();
        if (bundled != null && bundled.contains(imageId)) {
            return true;
        }
        for (String url : getPrefsImageMap().keySet()) {
            String name = Uri.parse(url).getLastPathSegment();
            // The regex strips only the last extension: a last segment of "42.png" gives "42",
            // "a.b.png" gives "a.b", and a name with no dot stays as it is.
            if (name != null && name.replaceFirst("\\.[^.]*$", "").equals(imageId)) {
                return true;
            }
        }
        return false;
    }

    private Preference<Map<String, Long>> imageMap() {
        // The TypeToken names HashMap, so the stored map comes back as a mutable HashMap that
        // onUrlLoaded and removePrefsImage can change in place.
        return prefs.getObject("prefsImageMap", new JsonAdapter<Map<String, Long>>(new TypeToken<HashMap<String, Long>>() {
        }.getType()));
    }

    // pictures: unlocked, viewed, secret

    /**
     * A picture that is neither free nor bought counts as unlocked for a premium user, or once a
     * rewarded video unlocked it.
     */
    public static boolean isUnlocked(String itemId) {
        AppComponent component = getInstance();
        Set<String> rewarded = component.rewardedIds().get();
        // Premium short-circuits the check. Otherwise the id must be in rewardedIds, and a null
        // set counts as not unlocked.
        return component.getPremiumState().get() || (rewarded != null && rewarded.contains(itemId));
    }

    public Preference<Set<String>> unlockedItems() {
        return prefs.getStringSet("unlockedItems", new LinkedHashSet<String>());
    }

    public Preference<Set<String>> purchasedSuits() {
        return prefs.getStringSet("purchasedSuits", new LinkedHashSet<String>());
    }

    public Preference<Set<String>> rewardedIds() {
        return prefs.getStringSet("rewardedIds", new LinkedHashSet<String>());
    }

    public Preference<Set<String>> freeDailyIds() {
        return prefs.getStringSet("freeDailyIds", new LinkedHashSet<String>());
    }

    public Preference<Set<String>> unlockedPalettes() {
        return prefs.getStringSet("unlocked_palettes", new LinkedHashSet<String>());
    }

    /**
     * Another name for unlockedPalettes, on the same "unlocked_palettes" key.
     */
    public Preference<Set<String>> getUnlockedPaletteIdsPref() {
        return unlockedPalettes();
    }

    public Preference<Set<String>> usedPalettes() {
        return prefs.getStringSet("usedPalettes", new LinkedHashSet<String>());
    }

    /**
     * How often each picture was viewed in the gallery.
     */
    public static void recordImageView(String imageId) {
        Preference<Map<String, Long>> views = getInstance().imageViews();
        // A null map means nothing was stored yet, and a fresh map is used in its place.
        Map<String, Long> map = views.get() == null ? new HashMap<String, Long>() : views.get();
        Long count = map.get(imageId);
        // Example: a count of 2 becomes 3, and an id seen for the first time starts at 1.
        map.put(imageId, count == null ? 1L : count + 1);
        views.set(map);
    }

    public static void markImageOpened(String imageId) {
        Preference<Set<String>> opened = getInstance().openedImages();
        // The stored set is copied before the change because Android's SharedPreferences does not
        // allow the set it returns to be modified. Adding an id that is already present leaves the
        // set unchanged but still writes it.
        Set<String> ids = new LinkedHashSet<>(opened.get());
        ids.add(imageId);
        opened.set(ids);
    }

    private Preference<Map<String, Long>> imageViews() {
        return prefs.getObject("imageViews", new JsonAdapter<Map<String, Long>>(new TypeToken<HashMap<String, Long>>() {
        }.getType()));
    }

    private Preference<Set<String>> openedImages() {
        return prefs.getStringSet("openedImages", new LinkedHashSet<String>());
    }

    /**
     * The palette chosen for a picture, in the store where the current editor keeps it.
     */
    public static String getPaletteId(String imageId) {
        // Each call asks ColoringBookComponent to create a key-value store and reads the entry for
        // the picture id from it. These preferences hold no palette choice.
        return ColoringBookComponent.getInstance().createKeyValueStore().get(imageId);
    }

    public static void setPaletteId(String imageId, String paletteId) {
        ColoringBookComponent.getInstance().createKeyValueStore().put(imageId, paletteId);
    }

    /**
     * The ids of the secret pictures; a secret that was unlocked is no longer secret.
     */
    public static boolean isSecret(String imageId) {
        AppComponent component = getInstance();
        // Example: an id listed in secretImages is secret until it is also added to
        // secretUnlocked, and an id missing from secretImages is never secret.
        return component.secretImages().get().contains(imageId)
                && !component.getSecretUnlockedPref().get().contains(imageId);
    }

    public static void removeSecretImage(String imageId) {
        Preference<Set<String>> secrets = getInstance().secretImages();
        // Works on a copy for the same reason as markImageOpened. Removing an id that is absent
        // still rewrites the set.
        Set<String> ids = new LinkedHashSet<>(secrets.get());
        ids.remove(imageId);
        secrets.set(ids);
    }

    public static void addUnlockedSecret(String imageId) {
        Preference<Set<String>> unlocked = getInstance().getSecretUnlockedPref();
        // Copied before adding, so the set SharedPreferences returned is left unchanged.
        Set<String> ids = new LinkedHashSet<>(unlocked.get());
        ids.add(imageId);
        unlocked.set(ids);
    }

    public Preference<Set<String>> secretImages() {
        return prefs.getStringSet("secretImages", new LinkedHashSet<String>());
    }

    public Preference<Set<String>> getSecretUnlockedPref() {
        return prefs.getStringSet("secretUnlocked", new LinkedHashSet<String>());
    }

    public Preference<Set<String>> getViewedSecretsPref() {
        return prefs.getStringSet("viewedSecrets", new LinkedHashSet<String>());
    }

    // premium

    public Preference<Boolean> getPremiumState() {
        // Defaults to false. premium, premiumPreference, getPremiumStatus and getPremiumChanges
        // all go through this same "isPremium" key.
        return prefs.getBoolean("isPremium", false);
    }

    /**
     * The older gallery reads the premium settings through this name.
     */
    public AppComponent getPrefs() {
        // Returns this object itself, so calls made through getPrefs() reach these same
        // preferences.
        return this;
    }

    /**
     * The premium state now and at each change.
     */
    public Observable<Boolean> getPremiumChanges() {
        return getPremiumState().asObservable();
    }

    public Preference<Boolean> premium() {
        return getPremiumState();
    }

    public Preference<Boolean> premiumPreference() {
        return getPremiumState();
    }

    public Preference<Boolean> getPremiumStatus() {
        return getPremiumState();
    }

    public Preference<Boolean> paidUser() {
        // A separate key from "isPremium", so this flag and the premium state can differ.
        return prefs.getBoolean("paidUser", false);
    }

    public Preference<String> premiumScreenId() {
        // Reads "None" until a screen id is stored, and the source and segment id use the same
        // default.
        return prefs.getString("lastPremiumScreenId", "None");
    }

    public Preference<String> premiumSource() {
        return prefs.getString("lastPremiumScreenSource", "None");
    }

    /**
     * getPremiumSourcePref and launchSourcePreference both use the "lastPremiumScreenSource" key.
     */
    public Preference<String> getPremiumSourcePref() {
        return premiumSource();
    }

    public Preference<String> launchSourcePreference() {
        return premiumSource();
    }

    public Preference<String> premiumSegmentId() {
        return prefs.getString("lastPremiumScreenSegmentId", "None");
    }

    public Preference<String> premiumOfferId() {
        // Created without a default, so it reads null until an offer id is stored, like the other
        // string keys here that have no default.
        return prefs.getString("premiumOfferId");
    }

    public Preference<String> getPausedAccess() {
        return prefs.getString("pausedAccess");
    }

    public Preference<Long> getFirstLaunchTime() {
        return prefs.getLong("firstLaunchTime", -1L);
    }

    public Preference<Boolean> getSubscriptionState() {
        return prefs.getBoolean("subscriptionState", false);
    }

    public Preference<Boolean> getSubsAbTestStarted() {
        return prefs.getBoolean("subsAbTestStarted", false);
    }

    public Preference<Boolean> getSubsAbTestFinished() {
        return prefs.getBoolean("subsAbTestFinished", false);
    }

    public Preference<Boolean> getAbTestStarted() {
        return prefs.getBoolean("abTestStarted", false);
    }

    public Preference<Boolean> getSubsConfigReady() {
        return prefs.getBoolean("subsConfigReady", false);
    }

    public Preference<Boolean> getUserIsPayer() {
        return prefs.getBoolean("userIsPayer", false);
    }

    public Preference<Boolean> getWeekSubscriptionEnabled() {
        return prefs.getBoolean("weekSubscriptionEnabled", false);
    }

    public Preference<String> getSubsPromoScreenType() {
        return prefs.getString("subsPromoScreenType");
    }

    public Preference<FreeTrialType> getFreeTrialType() {
        // Has no default value, so it reads null until a trial type is stored.
        return prefs.getEnum("freeTrialType", FreeTrialType.class);
    }

    public Preference<String> getTrialProductId() {
        return prefs.getString("trialProductId");
    }

    public Preference<String> getWeekProductId() {
        return prefs.getString("weekProductId");
    }

    public Preference<String> getMonthProductId() {
        return prefs.getString("monthProductId");
    }

    public Preference<String> getYearProductId() {
        return prefs.getString("yearProductId");
    }

    public Preference<String> getWeekPrice() {
        return prefs.getString("weekPrice");
    }

    public Preference<String> getMonthPrice() {
        return prefs.getString("monthPrice");
    }

    public Preference<String> getYearPrice() {
        return prefs.getString("yearPrice");
    }

    public Preference<String> lastTrackId() {
        // Reads an empty string until a track id is stored. getLdTrackId and
        // getLdTrackIdPreference return this same key.
        return prefs.getString("subs_ld_track_id", "");
    }

    public Preference<String> getLdTrackId() {
        return lastTrackId();
    }

    public Preference<String> getLdTrackIdPreference() {
        return lastTrackId();
    }

    public Preference<Boolean> appboyEnabled() {
        // Created without a default, so get() returns null, not false, until a value is stored.
        // getAppboyEnabled reads the same key.
        return prefs.getBoolean("appboyEnabled");
    }

    public Preference<Boolean> getAppboyEnabled() {
        return appboyEnabled();
    }

    // lucky chance and rewards

    public Preference<Boolean> getLuckyChance() {
        return prefs.getBoolean("luckyChance", false);
    }

    public Preference<String> getMonthlyLuckyChance() {
        return prefs.getString("monthlyLuckyChance");
    }

    public Preference<String> getLuckyChanceProductIdPref() {
        return prefs.getString("luckyChanceProductId");
    }

    public Preference<String> getDiscountProductIdPref() {
        return prefs.getString("discountProductId");
    }

    public Preference<Integer> getAttemptCountPref() {
        // Attempts start at 0, while the maximum number of attempts and spinLimit both default to
        // 1.
        return prefs.getInteger("luckyChanceAttempts", 0);
    }

    public Preference<Integer> getMaxAttemptsPref() {
        return prefs.getInteger("luckyChanceMaxAttempts", 1);
    }

    public Preference<Integer> spinLimit() {
        return prefs.getInteger("spinLimit", 1);
    }

    public Preference<Boolean> getWaitingForResultPref() {
        return prefs.getBoolean("luckyChanceWaitingForResult", false);
    }

    public Preference<Boolean> getVideoAvailablePref() {
        return prefs.getBoolean("luckyChanceVideoAvailable", false);
    }

    public Preference<Boolean> luckyChanceOpened() {
        return prefs.getBoolean("luckyChanceOpened", false);
    }

    public Preference<Boolean> wonScreenShown() {
        return prefs.getBoolean("wonScreenShown", false);
    }

    /** The older screens' event bus: true asks the open lucky chance screen to close. */
    public PublishSubject<Object> getEventBus() {
        // The bus carries plain objects, and the value true is the signal that closes the lucky
        // chance screen.
        return eventBus;
    }

    public Preference<Boolean> rewardNotified() {
        return prefs.getBoolean("rewardNotified", false);
    }

    public Preference<Boolean> rewardedOpened() {
        return prefs.getBoolean("rewardedOpened", false);
    }

    public Preference<Boolean> secretOpened() {
        return prefs.getBoolean("secretOpened", false);
    }

    public Preference<Long> lastRewardedVideoTime() {
        // Times in this group default to 0, not the -1 used by the data update times.
        return prefs.getLong("lastRewardedVideoTime", 0L);
    }

    public Preference<Long> lastUnlockTime() {
        return prefs.getLong("lastUnlockTime", 0L);
    }

    // gallery, daily pic and deep links

    public Preference<String> getCurrentSection() {
        // Reads an empty string until a section is stored. getCategoryPreference uses the same
        // key.
        return prefs.getString("currentSection", "");
    }

    public Preference<String> getCategoryPreference() {
        return getCurrentSection();
    }

    public Preference<String> getDeepLinkImageId() {
        // Has no default, so it reads null when no deep link picture is pending. getDeeplinkPref
        // uses the same key.
        return prefs.getString("deepLinkImageId");
    }

    public Preference<String> getDeeplinkPref() {
        return getDeepLinkImageId();
    }

    public Preference<Boolean> getGalleryIntroPref() {
        return prefs.getBoolean("galleryIntroShown", false);
    }

    public Preference<Boolean> getTutorialPref() {
        return prefs.getBoolean("tutorial1Shown", false);
    }

    public Preference<String> freeDailyPic() {
        return prefs.getString("freeDailyPic");
    }

    public Preference<Long> freePicPublicChoose() {
        return prefs.getLong("freePicPublicChoose", -1L);
    }

    // editor

    public Preference<Boolean> tutorial2Shown() {
        return prefs.getBoolean("hasTutorial2Displayed", false);
    }

    public Preference<Boolean> colorPickerTutorialShown() {
        return prefs.getBoolean("hasTutorialPickerDisplayed", false);
    }

    public Preference<Integer> colorPickerUses() {
        return prefs.getInteger("colorPickerCounter", 0);
    }

    public Preference<Integer> longPressCounter() {
        return prefs.getInteger("longPressCounter", 0);
    }

    public Preference<Boolean> eraserUsed() {
        return prefs.getBoolean("eraserUsed", false);
    }

    public Preference<Boolean> fillUsed() {
        return prefs.getBoolean("fillUsed", false);
    }

    public Preference<Boolean> markerUsed() {
        return prefs.getBoolean("markerUsed", false);
    }

    public Preference<Boolean> penUsed() {
        return prefs.getBoolean("penUsed", false);
    }

    public Preference<String> editSessionId() {
        return prefs.getString("editSessionId");
    }

    public Preference<Long> lastEditTime() {
        return prefs.getLong("lastEditTime", 0L);
    }

    public Preference<String> pendingPictureId() {
        return prefs.getString("pendingPictureId");
    }

    public Preference<String> pendingSoundId() {
        return prefs.getString("pendingSoundId");
    }

    // relaxing sounds

    public Preference<Boolean> soundEnabled() {
        return prefs.getBoolean("soundEnabled", false);
    }

    public Preference<Boolean> getSoundsEnabled() {
        // "soundsEnabled" is a key separate from the "soundEnabled" used by soundEnabled(), so the
        // two flags can differ.
        return prefs.getBoolean("soundsEnabled", false);
    }

    public Preference<Boolean> getSoundsTutorialShown() {
        return prefs.getBoolean("soundsTutorialShown", false);
    }

    public Preference<String> selectedSound() {
        // Reads "0" until a sound is chosen. selectedSoundPreference uses the same key.
        return prefs.getString("RELAXING_SOUND_ID", "0");
    }

    public Preference<String> selectedSoundPreference() {
        return selectedSound();
    }

    public Preference<String> lastSound() {
        return prefs.getString("lastSound");
    }

    public Preference<Boolean> soundPlayed() {
        return prefs.getBoolean("soundPlayed", false);
    }

    public Preference<Long> soundStartTime() {
        return prefs.getLong("soundStartTime", 0L);
    }

    public Preference<Integer> soundChangeCount() {
        return prefs.getInteger("soundChangeCount", 0);
    }

    public Preference<Integer> soundPlayCount() {
        return prefs.getInteger("soundPlayCount", 0);
    }

    public Preference<Boolean> soundEventLoggedPreference() {
        return prefs.getBoolean("soundEventLogged", false);
    }

    public Preference<Boolean> soundOnboardingShown() {
        return prefs.getBoolean("soundOnboardingShown", false);
    }

    public Preference<Boolean> soundOnboardingCompleted() {
        return prefs.getBoolean("soundOnboardingCompleted", false);
    }

    // statistics posted to the stats server

    public Preference<String> downloadedJson() {
        return prefs.getString("downloadedJson");
    }

    public Preference<String> coloredJson() {
        return prefs.getString("coloredJson");
    }

    public Preference<Long> statsSentTime() {
        return prefs.getLong("statsSentTime", -1L);
    }

    public Preference<String> soundListens() {
        // The key is "soundPlayCounts", a JSON text shared with soundPlayCounts(). It is separate
        // from the integer "soundPlayCount" used by soundPlayCount().
        return prefs.getString("soundPlayCounts");
    }

    public Preference<String> soundPlayCounts() {
        return soundListens();
    }

    public Preference<String> soundDurations() {
        return prefs.getString("soundDurations");
    }

    public Preference<String> videoListens() {
        return prefs.getString("videoListens");
    }

    public Preference<String> videoDurations() {
        return prefs.getString("videoDurations");
    }

    private com.brivirel.coloring_book.backup.BackupQueue backupQueue;
    private com.brivirel.coloring_book.backup.BackupManager backupManager;

    public com.brivirel.coloring_book.backup.BackupQueue backupQueue() {
        if (backupQueue == null) {
            // Created on the first call and the same instance returned from then on.
            backupQueue = new com.brivirel.coloring_book.backup.BackupQueue();
        }
        return backupQueue;
    }

    public com.brivirel.coloring_book.backup.BackupManager backupManager() {
        if (backupManager == null) {
            // Built through backupQueue(), so the manager and any caller of backupQueue() share a
            // single queue.
            backupManager = new com.brivirel.coloring_book.backup.BackupManager(App.getInstance(), backupQueue());
        }
        return backupManager;
    }

    private com.brivirel.coloring_book.image.loader.ImageLoader imageLoader;

    public com.brivirel.coloring_book.image.loader.ImageLoader imageLoader() {
        if (imageLoader == null) {
            // Created on first use with the application context, then reused on every later call.
            imageLoader = new com.brivirel.coloring_book.image.loader.ImageLoader(App.getInstance());
        }
        return imageLoader;
    }
}
