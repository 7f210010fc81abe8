/*
 * Gathers the app's persisted settings behind one process-wide object. Most methods return an
 * rx-preferences Preference bound to a fixed SharedPreferences key and default, or to a key built
 * from an argument, and callers read, write, delete or observe the value through it. The class
 * keeps no values of its own, so all state lives in the shared RxSharedPreferences store.
 * Booleans, most integers, longs, strings, string sets and enums use the library's built-in types.
 * Doubles, two integers, PremiumType and the JSON maps, sets and lists go through this package's
 * converters and are stored as text. A few keys are exposed by two methods with different types or
 * defaults.
 */
package com.brivirel.coloring_book.utils.prefs;

import android.content.Context;

import com.brivirel.android.Platforms;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.config.PremiumType;
import com.brivirel.coloring_book.data.model.content.migration.PaletteMigration;
import com.brivirel.coloring_book.data.model.update.ConfigUpdate;
import com.brivirel.coloring_book.limited_offer.LtoBehavior;
import com.brivirel.coloring_book.limited_offer.LtoScreen;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * Holds App Settings
 */
public final class AppPreferences {

    /**
     * Holder-class singleton: the JVM runs this nested class's initialiser once, on the first
     * getInstance call, so the instance is built lazily and only once. ColoringBookComponent must
     * already be able to supply a context and a preference store at that moment; an exception here
     * fails the class initialisation itself.
     */
    private static class InstanceHolder {
        private static final AppPreferences instance = new AppPreferences(ColoringBookComponent.getInstance().getContext(),
                ColoringBookComponent.getInstance().createRxPreferences());
    }

    /**
     * Returns the same instance on every call; the first call triggers its creation.
     */
    public static AppPreferences getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Backing store shared by every accessor; each method wraps one key of it in a new Preference
     * view, so two Preferences for the same key see the same stored value.
     */
    private final RxSharedPreferences prefs;

    /**
     * Private so the holder above is the only creator; only the store is kept in a field.
     */
    private AppPreferences(Context context, RxSharedPreferences prefStore) {
        context.getApplicationContext();
        this.prefs = prefStore;
    }

    public Preference<Boolean> isFreeTrialUsed() {
        return prefs.getBoolean("freeTrialUsed", Boolean.FALSE);
    }

    public Preference<String> getOnboardingBehavior() {
        return prefs.getString("onboarding_behavior", "premium_before_onboarding");
    }

    public Preference<Integer> getWhatsNewLastReadVersionCode() {
        return prefs.getInteger("whatsNewLastReadVersionCode", 0);
    }

    @Deprecated
    public Preference<List<PaletteMigration>> getCustomPalettes() {
        // The list is one JSON string under custom_palettes; a new Gson and converter are made on
        // each call, and an absent key yields the empty list passed as default.
        return prefs.getObject("custom_palettes", new ArrayList<>(), new PaletteMigrationListConverter(new Gson()));
    }

    public Preference<Boolean> isOnboardingOnStartWasShown() {
        return prefs.getBoolean("onboarding_on_start_was_shown", Boolean.FALSE);
    }

    public Preference<Integer> getWhatsNewState() {
        return prefs.getInteger("whatsNewState", 0);
    }

    public Preference<String> getOnboardingType() {
        return prefs.getString("onboarding_type", "video");
    }

    @Deprecated
    public Preference<Set<String>> getRewardedImages() {
        // Stored as one JSON array string via StringSetConverter, unlike the native string sets
        // further down; an absent key reads as the empty LinkedHashSet default.
        return prefs.getObject("rewarded_images", new LinkedHashSet<>(), new StringSetConverter(new Gson()));
    }

    /**
     * The no-ads in-app product's price, as the store gave it; 0 until it is known.
     */
    public Preference<Double> noAdsInAppPrice() {
        // Stored as text through DoubleConverter, so 4.99 is written as "4.99"; text that does not
        // parse reads back as 0.0, the same as the default.
        return prefs.getObject("noAdsInAppPrice", 0D, new DoubleConverter());
    }

    public Preference<Map<String, String>> getVideoPlayCountersMap() {
        // The whole map is one JSON object string; getVideoPlayCountersJson reads the same key as
        // raw text, so writes through either method are seen by the other.
        return prefs.getObject("videoPlayCountersMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    @Deprecated
    public Preference<Set<String>> getRewardedPalettes() {
        return prefs.getObject("rewarded_palettes", new LinkedHashSet<>(), new StringSetConverter(new Gson()));
    }

    @Deprecated
    public Preference<Set<String>> getRewardedForRvWatchedImages() {
        return prefs.getObject("rewarded_for_rv_watched_images", new LinkedHashSet<>(), new StringSetConverter(new Gson()));
    }

    public Preference<String> getVideoPlayCountersJson() {
        // Same key as getVideoPlayCountersMap; its default "{}" is the JSON form of that method's
        // empty-map default, so both views agree while nothing is stored.
        return prefs.getString("videoPlayCountersMap", "{}");
    }

    public Preference<Boolean> hasLifetimeInapp() {
        return prefs.getBoolean("hasLifetimeInapp", Boolean.FALSE);
    }

    public Preference<Integer> getPotraceFilterBlurParam() {
        return prefs.getInteger("potraceFilterBlurParam", 15);
    }

    public Preference<Boolean> hasNoAdsInapp() {
        return prefs.getBoolean("has_no_ads_inapp", Boolean.FALSE);
    }

    public Preference<Integer> getPotraceFilterParam() {
        return prefs.getInteger("potraceFilterParam", 175);
    }

    public Preference<Boolean> hasSubscriptionPremium() {
        return prefs.getBoolean("hasSubscriptionPremium", Boolean.FALSE);
    }

    public Preference<Integer> getPotraceSmartSketchFilterBlurParam() {
        return prefs.getInteger("potraceSmartSketchFilterBlurParam", 10);
    }

    public Preference<Boolean> hasSubscriptionPromotionShown() {
        return prefs.getBoolean("has_subscription_promotion_showed", Boolean.FALSE);
    }

    public Preference<Integer> getPotraceSmartSketchFilterParam() {
        return prefs.getInteger("potraceSmartSketchFilterParam", 175);
    }

    public Preference<Boolean> hasTutorial2Displayed() {
        return prefs.getBoolean("hasTutorial2Displayed", Boolean.FALSE);
    }

    public Preference<Boolean> isPremiumScreenOnFirstStart() {
        // Defaults to true, unlike most flags here, so it reads true until a false is stored.
        return prefs.getBoolean("premiumScreenOnFirstStart", Boolean.TRUE);
    }

    public Preference<Boolean> hasTutorialPickerDisplayed() {
        return prefs.getBoolean("hasTutorialPickerDisplayed", Boolean.FALSE);
    }

    public Preference<PremiumType> getPremiumScreenType() {
        // Converted through PremiumTypeConverter using PremiumType's string value; LIFETIME is
        // returned while the key is absent.
        return prefs.getObject("premium_screen_type", PremiumType.LIFETIME, new PremiumTypeConverter());
    }

    public Preference<Boolean> hasUpdatedPrices() {
        return prefs.getBoolean("hasUpdatedPrices", Boolean.TRUE);
    }

    public Preference<String> getRelaxingSoundId() {
        // The ID is kept as a string; "-1" is what reads back before any sound is stored.
        return prefs.getString("RELAXING_SOUND_ID", "-1");
    }

    public Preference<Boolean> hasUserEverEnabledSounds() {
        return prefs.getBoolean("hasUserEverEnabledSounds", Boolean.FALSE);
    }

    public Preference<String> getRelaxingSoundName() {
        return prefs.getString("RELAXING_SOUND_NAME", "");
    }

    public Preference<Boolean> isWatermarkHidden() {
        return prefs.getBoolean("hideWatermarkPref", Boolean.FALSE);
    }

    /**
     * Set once the user dismissed the older share screen's delete icon on the watermark.
     */
    public Preference<Boolean> deleteIconHidden() {
        return prefs.getBoolean("deleteIconHidden", Boolean.FALSE);
    }

    public Preference<Integer> getRelaxingSoundsSessionCounter() {
        return prefs.getInteger("relaxingSoundsSessionCounter", 0);
    }

    public Preference<Set<String>> getImagesForKpiTracker() {
        // A native SharedPreferences string set; each call makes a new empty HashSet as the
        // default.
        return prefs.getStringSet("images_for_kpi_tracker", new HashSet<>());
    }

    public Preference<Integer> getReportCount() {
        return prefs.getInteger("reportCount", 0);
    }

    public Preference<Boolean> isImportChoosingInProgress() {
        return prefs.getBoolean("import_choosing_in_progress", Boolean.FALSE);
    }

    public Preference<Boolean> isRewardedVideoLastResult() {
        return prefs.getBoolean("rewarded_vide_last_result", Boolean.FALSE);
    }

    public Preference<Integer> getInAppUpdatesType() {
        return prefs.getInteger("inAppUpdatesType", 0);
    }

    public Preference<Map<String, String>> getSavedPalettesMap() {
        return prefs.getObject("savedPalettesMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    @Deprecated
    public boolean isImageEdited(String imageId) {
        // Reads at once instead of returning a Preference; each image has its own key, so image
        // "42" is read from isImageEdited_42, false if never set.
        return prefs.getBoolean("isImageEdited_" + imageId, Boolean.FALSE).get();
    }

    @Deprecated
    public void clearImageEdited(String imageId) {
        // Deletes that image's key rather than writing false, so isImageEdited falls back to its
        // false default.
        prefs.getBoolean("isImageEdited_" + imageId, Boolean.FALSE).delete();
    }

    public Preference<Boolean> isAlreadyInstalled() {
        return prefs.getBoolean("isAlreadyInstalled", false);
    }

    public Preference<Integer> getScreenWakelockOnBattery() {
        // Stored as text through IntegerConverter instead of as a native int, so 20 is written as
        // "20"; stored text that is not a whole number makes reading throw NumberFormatException.
        return prefs.getObject("screenWakelockOnBattery", 20, new IntegerConverter());
    }

    public Preference<Boolean> isColorPickerUsed() {
        return prefs.getBoolean("colorPickerUsed", Boolean.FALSE);
    }

    public Preference<Integer> getScreenWakelockOnPower() {
        // Same text encoding as getScreenWakelockOnBattery, with 0 as the default.
        return prefs.getObject("screenWakelockOnPower", 0, new IntegerConverter());
    }

    public Preference<Boolean> isCreateScreenShown() {
        return prefs.getBoolean("CREATE_SCREEN_SHOWN", false);
    }

    /**
     * Session sequence number.
     */
    public Preference<Integer> getSessionNumber() {
        // No default is given, so the library's integer default of 0 is returned before the first
        // write.
        return prefs.getInteger("session_number");
    }

    public Preference<Boolean> isLdTrackIdFromHouston() {
        return prefs.getBoolean("isLdTrackIdFromHouston", false);
    }

    public Preference<String> getSessionTrackId() {
        return prefs.getString("sessionTrackId", "0");
    }

    public Preference<Boolean> isLifetimeInappEnabled() {
        // No default is given, so this reads false until a value is stored.
        return prefs.getBoolean("lifetimeInappEnabled");
    }

    public Preference<Boolean> isShowPulseButton() {
        return prefs.getBoolean("showPulseButton", Boolean.TRUE);
    }

    public Preference<Boolean> isLtoBought() {
        return prefs.getBoolean("is_lto_bought", Boolean.FALSE);
    }

    public Preference<Boolean> isSizeAlphaHintShown() {
        return prefs.getBoolean("sizeAlphaHintShown", Boolean.FALSE);
    }

    public Preference<Boolean> isLtoShown() {
        return prefs.getBoolean("is_lto_shown", Boolean.FALSE);
    }

    public Preference<Boolean> isSmoothFillEnabled() {
        return prefs.getBoolean("smoothFillEnabled", Boolean.TRUE);
    }

    public Preference<Boolean> isMagicPromoShown() {
        return prefs.getBoolean("magic_promo_shown", Boolean.FALSE);
    }

    public Preference<Long> getSocialFeedLastLogin() {
        // Shares its key with getSocialFeedLastLoginDefault; the two differ only in what they
        // return while the key is absent, -1 here.
        return prefs.getLong("social_feed_last_login", -1L);
    }

    public Preference<Boolean> isNeedToShowWarning() {
        return prefs.getBoolean("isNeedToShowWarning", Boolean.TRUE);
    }

    public Preference<Long> getSocialFeedLastLoginDefault() {
        // Same stored value as getSocialFeedLastLogin, but an absent key reads as one day in
        // milliseconds, 86,400,000.
        return prefs.getLong("social_feed_last_login", TimeUnit.DAYS.toMillis(1));
    }

    public Preference<Boolean> isArtworksMigrationCompleted() {
        return prefs.getBoolean("artworks_migration_completed", Boolean.FALSE);
    }

    public Preference<Boolean> isNeedToShowWarningBadge() {
        return prefs.getBoolean("isNeedToShowWarningBadge", Boolean.FALSE);
    }

    public Preference<Long> getSocialFeedLastNotification() {
        return prefs.getLong("social_feed_last_notification", -1L);
    }

    public Preference<Integer> getLastNotificationsCount(String accessToken) {
        // One counter per token: the token is appended with no separator, so token "abc" uses key
        // lastNotificationsCountabc.
        return prefs.getInteger("lastNotificationsCount" + accessToken, 0);
    }

    public Preference<Boolean> isAndroidWhatsNewShow() {
        return prefs.getBoolean("android_whats_new_show", Boolean.FALSE);
    }

    public Preference<Long> getSocialFeedLastPublish() {
        return prefs.getLong("social_feed_last_publish", TimeUnit.DAYS.toMillis(1));
    }

    public Preference<Integer> getBannerUpsell() {
        return prefs.getInteger("bannerUpsell", -1);
    }

    public Preference<Integer> getContentUpdateCounter() {
        return prefs.getInteger("isNeedToUpdateContentCounter", 0);
    }

    public Preference<Map<String, String>> getSoundsPlayCountersMap() {
        return prefs.getObject("soundsPlayCountersMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    public Preference<Integer> getChargingCheckerState() {
        return prefs.getInteger("chargingCheckerState", 0);
    }

    public Preference<Boolean> isPremium() {
        return prefs.getBoolean("isPremium", Boolean.FALSE);
    }

    public Preference<String> getSoundsPlayCountersJson() {
        // Raw-text view of the key that getSoundsPlayCountersMap reads as a map; "{}" matches that
        // method's empty default.
        return prefs.getString("soundsPlayCountersMap", "{}");
    }

    public Preference<Boolean> isChargingMessageShown() {
        return prefs.getBoolean("chargingMessageShown", false);
    }

    public Preference<Boolean> isPremiumAfterOnboardingShowed() {
        return prefs.getBoolean("isPremiumAfterOnboardingShowed", Boolean.FALSE);
    }

    public Preference<Map<String, String>> getSoundsDurationsMap() {
        return prefs.getObject("soundsDurationsMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    public Preference<Boolean> isChargingScreen() {
        return prefs.getBoolean("chargingScreen", false);
    }

    public Preference<Boolean> isQuickFillingModeTurnedOn() {
        return prefs.getBoolean("IS_QUICK_FILLING_MODE_WAS_TURN_ON_KEY", Boolean.FALSE);
    }

    public Preference<String> getSoundsDurationsJson() {
        // Raw-text view of the key behind getSoundsDurationsMap.
        return prefs.getString("soundsDurationsMap", "{}");
    }

    public Preference<Integer> getCompletePercentOfFillingImage() {
        return prefs.getInteger("completePercentOfFillingImage", 95);
    }

    public Preference<Boolean> isReLoginDone() {
        return prefs.getBoolean("reLoginDone", Boolean.FALSE);
    }

    public Preference<Integer> getStylizeFilterParam() {
        return prefs.getInteger("stylizeFilterParam", 2);
    }

    public Preference<Set<String>> getCompletedImages() {
        return prefs.getStringSet("completed_images", new HashSet<>());
    }

    public Preference<Boolean> isSegmentDrawingModeTurnedOn() {
        return prefs.getBoolean("IS_SEGMENT_DRAWING_MODE_WAS_TURN_ON_KEY", Boolean.FALSE);
    }

    public Preference<String> getSubscriptionCurrency() {
        return prefs.getString("subscription_currency", "");
    }

    Preference<Map<String, ConfigUpdate>> getConfigsUpdate() {
        // Package-private; ConfigUpdateCache wraps it. All entries live in one JSON object under
        // configs_update, decoded into ConfigUpdate values by ConfigUpdateMapConverter.
        return prefs.getObject("configs_update", new HashMap<>(), new ConfigUpdateMapConverter(new Gson()));
    }

    public Preference<Boolean> isSubsScreenBlocked() {
        return prefs.getBoolean("subsScreenBlocked", Boolean.FALSE);
    }

    public Preference<String> getOneMonthIdDiscount() {
        // The default is fetched from the Platforms config on every call, so until a value is
        // stored the result follows that config value; once stored, the stored ID is returned
        // instead.
        return prefs.getString("oneMonthIdDiscount", Platforms.INSTANCE.getConfigValue("subs_id_month"));
    }

    public Preference<String> getDebugStorageTypePref() {
        return prefs.getString("debugStorageTypePref", "0");
    }

    public Preference<Integer> getKMeansFilterParam() {
        return prefs.getInteger("kMeansFilterParam", 3);
    }

    public Preference<String> getOneYearIdDiscount() {
        // Same config-backed default as getOneMonthIdDiscount, taken from a different config
        // entry.
        return prefs.getString("oneYearIdDiscount", Platforms.INSTANCE.getConfigValue("subs_is_year"));
    }

    public Preference<String> getDeepLinkContentId() {
        return prefs.getString("deepLinkContentId", "{}");
    }

    public Preference<Integer> getKMeansSmartSketchFilterParam() {
        return prefs.getInteger("kMeansSmartSketchFilterParam", 3);
    }

    public Preference<Double> getSubsMonthDiscountPrice() {
        return prefs.getObject("subs_month_discount_price", 0D, new DoubleConverter());
    }

    public Preference<Long> getLtoTime() {
        // No default: reads 0 before the first write.
        return prefs.getLong("lto_time");
    }

    public Preference<String> getLastLanguageCode() {
        // The default is the device locale's language at the time of each call, so it tracks
        // locale changes until a code is stored.
        return prefs.getString("lastLanguageCode", Locale.getDefault().getLanguage());
    }

    public Preference<Double> getSubscriptionOneMonthPrice() {
        return prefs.getObject("subscription_one_month_price", 0D, new DoubleConverter());
    }

    public Preference<String> getDownloadedImagesMap() {
        return prefs.getString("downloadedImagesMap", "{}");
    }

    public Preference<Long> getLastPaletteForRewardedVideo() {
        return prefs.getLong("lastPaletteForRewardedVideo", -1L);
    }

    public Preference<Double> getSubscriptionOneWeekPrice() {
        return prefs.getObject("subscription_one_week_price", 0D, new DoubleConverter());
    }

    public Preference<Map<String, String>> getVideoDurationsMap() {
        return prefs.getObject("videoDurationsMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    public Preference<String> getLastPremiumScreenId() {
        return prefs.getString("lastPremiumScreenId", "None");
    }

    public Preference<Double> getSubscriptionOneYearPrice() {
        return prefs.getObject("subscription_one_year_price", 0D, new DoubleConverter());
    }

    public Preference<String> getVideoDurationsJson() {
        // Raw-text view of the key behind getVideoDurationsMap.
        return prefs.getString("videoDurationsMap", "{}");
    }

    public Preference<String> getLastPremiumScreenSegmentId() {
        return prefs.getString("lastPremiumScreenSegmentId", "None");
    }

    public Preference<Double> getSubsYearDiscountPrice() {
        return prefs.getObject("subs_year_discount_price", 0D, new DoubleConverter());
    }

    public Preference<String> getEditedImagesMap() {
        return prefs.getString("editedImagesMap", "{}");
    }

    public Preference<String> getLastPremiumScreenSource() {
        return prefs.getString("lastPremiumScreenSource", "None");
    }

    public Preference<Integer> getTriangleFilterParam() {
        return prefs.getInteger("triangleFilterParam", 1500);
    }

    public Preference<String> getExpansionVersion() {
        return prefs.getString("expansion_version", "");
    }

    public Preference<String> getSubsLdTrackId() {
        return prefs.getString("subs_ld_track_id", "");
    }

    public Preference<Integer> getColorPickerCounter() {
        return prefs.getInteger("colorPickerCounter", 0);
    }

    public Preference<Integer> getFillConfigVersion() {
        return prefs.getInteger("fillConfigVersion", 0);
    }

    public Preference<String> getLifetimeInappId() {
        // Default comes from the Platforms config on each call, as with the discount IDs.
        return prefs.getString("lifetimeInappId", Platforms.INSTANCE.getConfigValue("lifetime_in_app"));
    }

    public Preference<Set<String>> getUnlockedFilterShare() {
        return prefs.getStringSet("unlockedFilterShare", new HashSet<>());
    }

    public Preference<Boolean> isFirstStartConsentHandled() {
        return prefs.getBoolean("first_start_consent_handled", Boolean.FALSE);
    }

    public Preference<Double> getLifetimeInappPrice() {
        return prefs.getObject("lifetimeInappPrice", 0D, new DoubleConverter());
    }

    public Preference<Set<String>> getUnlockedFiltersImport() {
        return prefs.getStringSet("unlockedFiltersImport", new HashSet<>());
    }

    public Preference<Boolean> isFreeImagesForRewarded() {
        return prefs.getBoolean("freeImagesForRewarded", false);
    }

    public Preference<LtoBehavior> getLtoBehavior() {
        // Stored by the enum constant's name through the library's enum support; None is returned
        // while absent.
        return prefs.getEnum("lto_behavior", LtoBehavior.None, LtoBehavior.class);
    }

    public Preference<Set<String>> getUnlockedPalettes() {
        return prefs.getStringSet("unlocked_palettes", new HashSet<>());
    }

    public Preference<Integer> getFreeHorseCount() {
        return prefs.getInteger("free_horse_count", 0);
    }

    /**
     * Milliseconds
     */
    public Preference<Long> getLtoDurationAfterPremium() {
        // 86,400,000 ms is 24 hours.
        return prefs.getLong("lto_duration_after_premium", 86400000L);
    }

    public Preference<Set<String>> getUnlockedRelaxingSounds() {
        return prefs.getStringSet("unlockedRelaxingSounds", new HashSet<>());
    }

    public Preference<Integer> getFreeHorseLimit() {
        // The free horse and mandala limits default to 3, while their counts default to 0.
        return prefs.getInteger("free_horse_limit", 3);
    }

    /**
     * Milliseconds
     */
    public Preference<Long> getLtoDurationOnStart() {
        // Same 24-hour default as getLtoDurationAfterPremium.
        return prefs.getLong("lto_duration_on_start", 86400000L);
    }

    public Preference<Set<String>> getUnlockedTextures() {
        return prefs.getStringSet("unlockedTextures", new HashSet<>());
    }

    public Preference<Integer> getFreeMandalaCount() {
        return prefs.getInteger("free_mandala_count", 0);
    }

    public Preference<LtoScreen> getLtoVariant() {
        // Stored like getLtoBehavior, defaulting to Variant1.
        return prefs.getEnum("lto_variant", LtoScreen.Variant1, LtoScreen.class);
    }

    public Preference<Set<String>> getUnlockedTools() {
        return prefs.getStringSet("unlocked_tools", new HashSet<>());
    }

    public Preference<Integer> getFreeMandalaLimit() {
        return prefs.getInteger("free_mandala_limit", 3);
    }

    public Preference<Integer> getLtoSession() {
        return prefs.getInteger("lto_session", 2);
    }

    public Preference<Integer> getUserSessionsCounter() {
        return prefs.getInteger("userSessionsCounter", 0);
    }

    public Preference<Integer> getFreeMandalaPos() {
        return prefs.getInteger("free_mandala_pos", 0);
    }

    public Preference<Integer> getNightstandStatus() {
        return prefs.getInteger("nightstandStatus", 0);
    }

    public Preference<Boolean> isSoundsTutorialShownInEdit() {
        return prefs.getBoolean("soundsTutorialShownInEdit", Boolean.FALSE);
    }

    public Preference<Integer> getFreeTrialDays() {
        return prefs.getInteger("freeTrialDays", 0);
    }

    public Preference<String> getNoAdsInappProductId() {
        // Default comes from the Platforms config on each call until an ID is stored.
        return prefs.getString("no_ads_inapp_product_id", Platforms.INSTANCE.getConfigValue("no_ads_in_app"));
    }

    public Preference<Integer> getWhatsNewLastReadLaterVersionCode() {
        return prefs.getInteger("whatsNewLastReadLaterVersionCode", 0);
    }

    public Preference<Long> getBadgeNewExpirationTime() {
        return prefs.getLong("badge_new_expiration_time", 432000000L);
    }

    public Preference<Boolean> isRemoteFeatureFree(String name) {
        // One flag per feature name, appended with no separator: name "brush" reads key
        // RemoteFeatureFreebrush, false if unset.
        return prefs.getBoolean("RemoteFeatureFree" + name, false);
    }

    public Preference<Boolean> onboardingShown() {
        return prefs.getBoolean("onboardingShown", Boolean.FALSE);
    }

    // The Christmas event (christmas screens).

    public Preference<Boolean> getChristmasStartedPreference() {
        return prefs.getBoolean("christmasStarted", Boolean.FALSE);
    }

    public Preference<Boolean> getUnlockedPreference() {
        return prefs.getBoolean("christmasUnlocked", Boolean.FALSE);
    }

    public Preference<Boolean> getPrizeClaimedPreference() {
        return prefs.getBoolean("christmasPrizeClaimed", Boolean.FALSE);
    }

    // The holiday event (holiday_event screens); a holiday's flags are kept under its name.

    public Preference<Integer> holidayStep() {
        return prefs.getInteger("holidayStep", 0);
    }

    public Preference<Integer> holidayRewardedCounter() {
        return prefs.getInteger("holidayRewardedCounter", 0);
    }

    public Preference<Boolean> isHolidayActive(String holiday) {
        // Each holiday has its own key, so holiday "x" uses holidayActive_x; the enabled flag is a
        // separate key, so the two change independently.
        return prefs.getBoolean("holidayActive_" + holiday, Boolean.FALSE);
    }

    public Preference<Boolean> isHolidayEnabled(String holiday) {
        return prefs.getBoolean("holidayEnabled_" + holiday, Boolean.FALSE);
    }

    public Preference<Boolean> holidayQuestionShown() {
        return prefs.getBoolean("holidayQuestionShown", Boolean.FALSE);
    }

    public Preference<Boolean> holidayStoryShown() {
        return prefs.getBoolean("holidayStoryShown", Boolean.FALSE);
    }

    // Referral (coins.referral): what the referral link brought and whether the install was registered.

    public Preference<String> referralIntent() {
        // The referral strings read "" until something stores a value.
        return prefs.getString("referralIntent", "");
    }

    public Preference<String> referralDeeplink() {
        return prefs.getString("referralDeeplink", "");
    }

    public Preference<Boolean> installRegistered() {
        return prefs.getBoolean("installRegistered", Boolean.FALSE);
    }

    public Preference<String> installRegisteredError() {
        return prefs.getString("installRegisteredError", "");
    }

    // Coins (coins screens): the balance, the free coin of the bank every interval and the free
    // daily coins.

    public Preference<Integer> coinsCountPref() {
        // The balance is a plain int starting at 0; hasCoins is a separate stored flag, not
        // computed from it.
        return prefs.getInteger("coinsCount", 0);
    }

    public Preference<Boolean> hasCoins() {
        return prefs.getBoolean("hasCoins", Boolean.FALSE);
    }

    public Preference<Long> coinsBankInterval() {
        // Both intervals default to one day in milliseconds, and both last-run times read 0 until
        // first recorded.
        return prefs.getLong("coinsBankInterval", TimeUnit.DAYS.toMillis(1));
    }

    public Preference<Long> lastCoinsBankTime() {
        return prefs.getLong("lastCoinsBankTime", 0L);
    }

    public Preference<Long> freeDailyCoinsInterval() {
        return prefs.getLong("freeDailyCoinsInterval", TimeUnit.DAYS.toMillis(1));
    }

    public Preference<Long> lastFreeDailyCoinsTime() {
        return prefs.getLong("lastFreeDailyCoinsTime", 0L);
    }

    /**
     * The subscription's price as the store shows it.
     */
    public Preference<String> subscriptionPriceRxPref() {
        // Kept as display text, not as a number like the Double prices above; empty until stored.
        return prefs.getString("subscriptionPriceText", "");
    }

    public Preference<Long> dailyPicShownTimestamp() {
        // Reads 0 until a timestamp is stored.
        return prefs.getLong("dailyPicShownTimestamp", 0L);
    }
}
