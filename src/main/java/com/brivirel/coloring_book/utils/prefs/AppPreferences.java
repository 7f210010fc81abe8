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

import e.h.a.a.g_2;
import e.h.a.a.i_2;

/**
 * Holds App Settings
 */
public final class AppPreferences {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe. ColoringBookComponent must be able to supply a context and
     * preference store by then.
     */
    private static class InstanceHolder {
        private static final AppPreferences instance = new AppPreferences(ColoringBookComponent.getInstance().getContext(),
                ColoringBookComponent.getInstance().createRxPreferences());
    }

    public static AppPreferences getInstance() {
        return InstanceHolder.instance;
    }

    private final i_2 prefs;

    private AppPreferences(Context context, i_2 prefStore) {
        // The returned application context is discarded; this class keeps only the preference
        // store and holds no Context reference.
        context.getApplicationContext();
        this.prefs = prefStore;
    }

    public g_2<Boolean> isFreeTrialUsed() {
        return prefs.a("freeTrialUsed", Boolean.FALSE);
    }

    public g_2<String> getOnboardingBehavior() {
        return prefs.a("onboarding_behavior", "premium_before_onboarding");
    }

    public g_2<Integer> getWhatsNewLastReadVersionCode() {
        return prefs.a("whatsNewLastReadVersionCode", 0);
    }

    @Deprecated
    public g_2<List<PaletteMigration>> getCustomPalettes() {
        return prefs.a("custom_palettes", new ArrayList<>(), new PaletteMigrationListConverter(new Gson()));
    }

    public g_2<Boolean> isOnboardingOnStartWasShown() {
        return prefs.a("onboarding_on_start_was_shown", Boolean.FALSE);
    }

    public g_2<Integer> getWhatsNewState() {
        return prefs.a("whatsNewState", 0);
    }

    public g_2<String> getOnboardingType() {
        return prefs.a("onboarding_type", "video");
    }

    @Deprecated
    public g_2<Set<String>> getRewardedImages() {
        // The LinkedHashSet default keeps insertion order; the set round-trips as JSON through
        // StringSetConverter.
        return prefs.a("rewarded_images", new LinkedHashSet<>(), new StringSetConverter(new Gson()));
    }

    /**
     * Shares the key videoPlayCountersMap with getVideoPlayCountersJson. This is the map view
     * through StringMapConverter, the other is the raw JSON text, so both must agree on a JSON
     * object format.
     */
    public g_2<Map<String, String>> getVideoPlayCountersMap() {
        return prefs.a("videoPlayCountersMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    @Deprecated
    public g_2<Set<String>> getRewardedPalettes() {
        return prefs.a("rewarded_palettes", new LinkedHashSet<>(), new StringSetConverter(new Gson()));
    }

    @Deprecated
    public g_2<Set<String>> getRewardedForRvWatchedImages() {
        return prefs.a("rewarded_for_rv_watched_images", new LinkedHashSet<>(), new StringSetConverter(new Gson()));
    }

    /**
     * Raw JSON view of videoPlayCountersMap; "{}" matches the empty HashMap default of the map
     * getter.
     */
    public g_2<String> getVideoPlayCountersJson() {
        return prefs.a("videoPlayCountersMap", "{}");
    }

    public g_2<Boolean> hasLifetimeInapp() {
        return prefs.a("hasLifetimeInapp", Boolean.FALSE);
    }

    public g_2<Integer> getPotraceFilterBlurParam() {
        return prefs.a("potraceFilterBlurParam", 15);
    }

    public g_2<Boolean> hasNoAdsInapp() {
        return prefs.a("has_no_ads_inapp", Boolean.FALSE);
    }

    public g_2<Integer> getPotraceFilterParam() {
        return prefs.a("potraceFilterParam", 175);
    }

    public g_2<Boolean> hasSubscriptionPremium() {
        return prefs.a("hasSubscriptionPremium", Boolean.FALSE);
    }

    public g_2<Integer> getPotraceSmartSketchFilterBlurParam() {
        return prefs.a("potraceSmartSketchFilterBlurParam", 10);
    }

    public g_2<Boolean> hasSubscriptionPromotionShown() {
        return prefs.a("has_subscription_promotion_showed", Boolean.FALSE);
    }

    public g_2<Integer> getPotraceSmartSketchFilterParam() {
        return prefs.a("potraceSmartSketchFilterParam", 175);
    }

    public g_2<Boolean> hasTutorial2Displayed() {
        return prefs.a("hasTutorial2Displayed", Boolean.FALSE);
    }

    public g_2<Boolean> isPremiumScreenOnFirstStart() {
        return prefs.a("premiumScreenOnFirstStart", Boolean.TRUE);
    }

    public g_2<Boolean> hasTutorialPickerDisplayed() {
        return prefs.a("hasTutorialPickerDisplayed", Boolean.FALSE);
    }

    public g_2<PremiumType> getPremiumScreenType() {
        // Stored as PremiumType.getValue text through PremiumTypeConverter, with LIFETIME as the
        // default.
        return prefs.a("premium_screen_type", PremiumType.LIFETIME, new PremiumTypeConverter());
    }

    public g_2<Boolean> hasUpdatedPrices() {
        return prefs.a("hasUpdatedPrices", Boolean.TRUE);
    }

    public g_2<String> getRelaxingSoundId() {
        return prefs.a("RELAXING_SOUND_ID", "-1");
    }

    public g_2<Boolean> hasUserEverEnabledSounds() {
        return prefs.a("hasUserEverEnabledSounds", Boolean.FALSE);
    }

    public g_2<String> getRelaxingSoundName() {
        return prefs.a("RELAXING_SOUND_NAME", "");
    }

    public g_2<Boolean> isWatermarkHidden() {
        return prefs.a("hideWatermarkPref", Boolean.FALSE);
    }

    public g_2<Integer> getRelaxingSoundsSessionCounter() {
        return prefs.a("relaxingSoundsSessionCounter", 0);
    }

    public g_2<Set<String>> getImagesForKpiTracker() {
        return prefs.a("images_for_kpi_tracker", new HashSet<>());
    }

    public g_2<Integer> getReportCount() {
        return prefs.a("reportCount", 0);
    }

    public g_2<Boolean> isImportChoosingInProgress() {
        return prefs.a("import_choosing_in_progress", Boolean.FALSE);
    }

    public g_2<Boolean> isRewardedVideoLastResult() {
        return prefs.a("rewarded_vide_last_result", Boolean.FALSE);
    }

    public g_2<Integer> getInAppUpdatesType() {
        return prefs.a("inAppUpdatesType", 0);
    }

    public g_2<Map<String, String>> getSavedPalettesMap() {
        return prefs.a("savedPalettesMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    @Deprecated
    public boolean isImageEdited(String imageId) {
        // One key per image, isImageEdited_ followed by the id; a null id yields the key
        // isImageEdited_null.
        return prefs.a("isImageEdited_" + imageId, Boolean.FALSE).get();
    }

    @Deprecated
    public void clearImageEdited(String imageId) {
        // Targets the same per-image key as isImageEdited.
        prefs.a("isImageEdited_" + imageId, Boolean.FALSE).b();
    }

    public g_2<Boolean> isAlreadyInstalled() {
        return prefs.a("isAlreadyInstalled", false);
    }

    public g_2<Integer> getScreenWakelockOnBattery() {
        // Passed through IntegerConverter, which writes decimal text and parses it back with
        // Integer.valueOf.
        return prefs.a("screenWakelockOnBattery", 20, new IntegerConverter());
    }

    public g_2<Boolean> isColorPickerUsed() {
        return prefs.a("colorPickerUsed", Boolean.FALSE);
    }

    public g_2<Integer> getScreenWakelockOnPower() {
        return prefs.a("screenWakelockOnPower", 0, new IntegerConverter());
    }

    public g_2<Boolean> isCreateScreenShown() {
        return prefs.a("CREATE_SCREEN_SHOWN", false);
    }

    /**
     * Session sequence number.
     */
    public g_2<Integer> getSessionNumber() {
        // Unlike most getters here, no default value is given.
        return prefs.b("session_number");
    }

    public g_2<Boolean> isLdTrackIdFromHouston() {
        return prefs.a("isLdTrackIdFromHouston", false);
    }

    public g_2<String> getSessionTrackId() {
        return prefs.a("sessionTrackId", "0");
    }

    public g_2<Boolean> isLifetimeInappEnabled() {
        return prefs.a("lifetimeInappEnabled");
    }

    public g_2<Boolean> isShowPulseButton() {
        return prefs.a("showPulseButton", Boolean.TRUE);
    }

    public g_2<Boolean> isLtoBought() {
        return prefs.a("is_lto_bought", Boolean.FALSE);
    }

    public g_2<Boolean> isSizeAlphaHintShown() {
        return prefs.a("sizeAlphaHintShown", Boolean.FALSE);
    }

    public g_2<Boolean> isLtoShown() {
        return prefs.a("is_lto_shown", Boolean.FALSE);
    }

    public g_2<Boolean> isSmoothFillEnabled() {
        return prefs.a("smoothFillEnabled", Boolean.TRUE);
    }

    public g_2<Boolean> isMagicPromoShown() {
        return prefs.a("magic_promo_shown", Boolean.FALSE);
    }

    /**
     * Shares social_feed_last_login with getSocialFeedLastLoginDefault. The two differ only in the
     * default used when nothing is stored: -1 here, one day (86,400,000 ms) there.
     */
    public g_2<Long> getSocialFeedLastLogin() {
        return prefs.a("social_feed_last_login", -1L);
    }

    public g_2<Boolean> isNeedToShowWarning() {
        return prefs.a("isNeedToShowWarning", Boolean.TRUE);
    }

    public g_2<Long> getSocialFeedLastLoginDefault() {
        // Same key as getSocialFeedLastLogin; TimeUnit.DAYS.toMillis(1) gives a default of
        // 86,400,000 ms.
        return prefs.a("social_feed_last_login", TimeUnit.DAYS.toMillis(1));
    }

    public g_2<Boolean> isArtworksMigrationCompleted() {
        return prefs.a("artworks_migration_completed", Boolean.FALSE);
    }

    public g_2<Boolean> isNeedToShowWarningBadge() {
        return prefs.a("isNeedToShowWarningBadge", Boolean.FALSE);
    }

    public g_2<Long> getSocialFeedLastNotification() {
        return prefs.a("social_feed_last_notification", -1L);
    }

    /**
     * One counter per access token, keyed lastNotificationsCount followed by the token; a null
     * token produces lastNotificationsCountnull.
     */
    public g_2<Integer> getLastNotificationsCount(String accessToken) {
        return prefs.a("lastNotificationsCount" + accessToken, 0);
    }

    public g_2<Boolean> isAndroidWhatsNewShow() {
        return prefs.a("android_whats_new_show", Boolean.FALSE);
    }

    public g_2<Long> getSocialFeedLastPublish() {
        // The default is one day in milliseconds, 86,400,000.
        return prefs.a("social_feed_last_publish", TimeUnit.DAYS.toMillis(1));
    }

    public g_2<Integer> getBannerUpsell() {
        return prefs.a("bannerUpsell", -1);
    }

    public g_2<Integer> getContentUpdateCounter() {
        return prefs.a("isNeedToUpdateContentCounter", 0);
    }

    public g_2<Map<String, String>> getSoundsPlayCountersMap() {
        return prefs.a("soundsPlayCountersMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    public g_2<Integer> getChargingCheckerState() {
        return prefs.a("chargingCheckerState", 0);
    }

    public g_2<Boolean> isPremium() {
        return prefs.a("isPremium", Boolean.FALSE);
    }

    /**
     * Raw JSON view of soundsPlayCountersMap, the same key getSoundsPlayCountersMap reads as a
     * map.
     */
    public g_2<String> getSoundsPlayCountersJson() {
        return prefs.a("soundsPlayCountersMap", "{}");
    }

    public g_2<Boolean> isChargingMessageShown() {
        return prefs.a("chargingMessageShown", false);
    }

    public g_2<Boolean> isPremiumAfterOnboardingShowed() {
        return prefs.a("isPremiumAfterOnboardingShowed", Boolean.FALSE);
    }

    public g_2<Map<String, String>> getSoundsDurationsMap() {
        return prefs.a("soundsDurationsMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    public g_2<Boolean> isChargingScreen() {
        return prefs.a("chargingScreen", false);
    }

    public g_2<Boolean> isQuickFillingModeTurnedOn() {
        return prefs.a("IS_QUICK_FILLING_MODE_WAS_TURN_ON_KEY", Boolean.FALSE);
    }

    /**
     * Raw JSON view of soundsDurationsMap, the same key getSoundsDurationsMap reads as a map.
     */
    public g_2<String> getSoundsDurationsJson() {
        return prefs.a("soundsDurationsMap", "{}");
    }

    public g_2<Integer> getCompletePercentOfFillingImage() {
        return prefs.a("completePercentOfFillingImage", 95);
    }

    public g_2<Boolean> isReLoginDone() {
        return prefs.a("reLoginDone", Boolean.FALSE);
    }

    public g_2<Integer> getStylizeFilterParam() {
        return prefs.a("stylizeFilterParam", 2);
    }

    public g_2<Set<String>> getCompletedImages() {
        return prefs.a("completed_images", new HashSet<>());
    }

    public g_2<Boolean> isSegmentDrawingModeTurnedOn() {
        return prefs.a("IS_SEGMENT_DRAWING_MODE_WAS_TURN_ON_KEY", Boolean.FALSE);
    }

    public g_2<String> getSubscriptionCurrency() {
        return prefs.a("subscription_currency", "");
    }

    g_2<Map<String, ConfigUpdate>> getConfigsUpdate() {
        // Package-private for ConfigUpdateCache, which puts into the map it reads and writes it
        // back. The default must therefore be mutable, and a new HashMap per call means no default
        // instance is shared.
        return prefs.a("configs_update", new HashMap<>(), new ConfigUpdateMapConverter(new Gson()));
    }

    public g_2<Boolean> isSubsScreenBlocked() {
        return prefs.a("subsScreenBlocked", Boolean.FALSE);
    }

    public g_2<String> getOneMonthIdDiscount() {
        // The default comes from Platforms config and is looked up on every call, even when a
        // value is already stored.
        return prefs.a("oneMonthIdDiscount", Platforms.INSTANCE.getConfigValue("subs_id_month"));
    }

    public g_2<String> getDebugStorageTypePref() {
        return prefs.a("debugStorageTypePref", "0");
    }

    public g_2<Integer> getKMeansFilterParam() {
        return prefs.a("kMeansFilterParam", 3);
    }

    public g_2<String> getOneYearIdDiscount() {
        // Same eager default lookup as getOneMonthIdDiscount.
        return prefs.a("oneYearIdDiscount", Platforms.INSTANCE.getConfigValue("subs_is_year"));
    }

    public g_2<String> getDeepLinkContentId() {
        return prefs.a("deepLinkContentId", "{}");
    }

    public g_2<Integer> getKMeansSmartSketchFilterParam() {
        return prefs.a("kMeansSmartSketchFilterParam", 3);
    }

    public g_2<Double> getSubsMonthDiscountPrice() {
        // Prices pass through DoubleConverter, which stores String.valueOf text; 0 is the default.
        return prefs.a("subs_month_discount_price", 0D, new DoubleConverter());
    }

    public g_2<Long> getLtoTime() {
        // No default value is given here either.
        return prefs.c("lto_time");
    }

    public g_2<String> getLastLanguageCode() {
        // The default follows the device locale at call time, so it can differ between calls while
        // nothing is stored.
        return prefs.a("lastLanguageCode", Locale.getDefault().getLanguage());
    }

    public g_2<Double> getSubscriptionOneMonthPrice() {
        return prefs.a("subscription_one_month_price", 0D, new DoubleConverter());
    }

    public g_2<String> getDownloadedImagesMap() {
        return prefs.a("downloadedImagesMap", "{}");
    }

    public g_2<Long> getLastPaletteForRewardedVideo() {
        return prefs.a("lastPaletteForRewardedVideo", -1L);
    }

    public g_2<Double> getSubscriptionOneWeekPrice() {
        return prefs.a("subscription_one_week_price", 0D, new DoubleConverter());
    }

    public g_2<Map<String, String>> getVideoDurationsMap() {
        return prefs.a("videoDurationsMap", new HashMap<>(), new StringMapConverter(new Gson()));
    }

    public g_2<String> getLastPremiumScreenId() {
        return prefs.a("lastPremiumScreenId", "None");
    }

    public g_2<Double> getSubscriptionOneYearPrice() {
        return prefs.a("subscription_one_year_price", 0D, new DoubleConverter());
    }

    /**
     * Raw JSON view of videoDurationsMap, the same key getVideoDurationsMap reads as a map.
     */
    public g_2<String> getVideoDurationsJson() {
        return prefs.a("videoDurationsMap", "{}");
    }

    public g_2<String> getLastPremiumScreenSegmentId() {
        return prefs.a("lastPremiumScreenSegmentId", "None");
    }

    public g_2<Double> getSubsYearDiscountPrice() {
        return prefs.a("subs_year_discount_price", 0D, new DoubleConverter());
    }

    public g_2<String> getEditedImagesMap() {
        return prefs.a("editedImagesMap", "{}");
    }

    public g_2<String> getLastPremiumScreenSource() {
        return prefs.a("lastPremiumScreenSource", "None");
    }

    public g_2<Integer> getTriangleFilterParam() {
        return prefs.a("triangleFilterParam", 1500);
    }

    public g_2<String> getExpansionVersion() {
        return prefs.a("expansion_version", "");
    }

    public g_2<String> getSubsLdTrackId() {
        return prefs.a("subs_ld_track_id", "");
    }

    public g_2<Integer> getColorPickerCounter() {
        return prefs.a("colorPickerCounter", 0);
    }

    public g_2<Integer> getFillConfigVersion() {
        return prefs.a("fillConfigVersion", 0);
    }

    public g_2<String> getLifetimeInappId() {
        // The default is looked up from Platforms config on each call, as in
        // getOneMonthIdDiscount.
        return prefs.a("lifetimeInappId", Platforms.INSTANCE.getConfigValue("lifetime_in_app"));
    }

    public g_2<Set<String>> getUnlockedFilterShare() {
        return prefs.a("unlockedFilterShare", new HashSet<>());
    }

    public g_2<Boolean> isFirstStartConsentHandled() {
        return prefs.a("first_start_consent_handled", Boolean.FALSE);
    }

    public g_2<Double> getLifetimeInappPrice() {
        return prefs.a("lifetimeInappPrice", 0D, new DoubleConverter());
    }

    public g_2<Set<String>> getUnlockedFiltersImport() {
        return prefs.a("unlockedFiltersImport", new HashSet<>());
    }

    public g_2<Boolean> isFreeImagesForRewarded() {
        return prefs.a("freeImagesForRewarded", false);
    }

    public g_2<LtoBehavior> getLtoBehavior() {
        return prefs.a("lto_behavior", LtoBehavior.None, LtoBehavior.class);
    }

    public g_2<Set<String>> getUnlockedPalettes() {
        return prefs.a("unlocked_palettes", new HashSet<>());
    }

    public g_2<Integer> getFreeHorseCount() {
        return prefs.a("free_horse_count", 0);
    }

    /**
     * Milliseconds
     */
    public g_2<Long> getLtoDurationAfterPremium() {
        // 86,400,000 ms is one day (24 × 60 × 60 × 1000).
        return prefs.a("lto_duration_after_premium", 86400000L);
    }

    public g_2<Set<String>> getUnlockedRelaxingSounds() {
        return prefs.a("unlockedRelaxingSounds", new HashSet<>());
    }

    public g_2<Integer> getFreeHorseLimit() {
        return prefs.a("free_horse_limit", 3);
    }

    /**
     * Milliseconds
     */
    public g_2<Long> getLtoDurationOnStart() {
        // Same one-day default, 86,400,000 ms.
        return prefs.a("lto_duration_on_start", 86400000L);
    }

    public g_2<Set<String>> getUnlockedTextures() {
        return prefs.a("unlockedTextures", new HashSet<>());
    }

    public g_2<Integer> getFreeMandalaCount() {
        return prefs.a("free_mandala_count", 0);
    }

    public g_2<LtoScreen> getLtoVariant() {
        return prefs.a("lto_variant", LtoScreen.Variant1, LtoScreen.class);
    }

    public g_2<Set<String>> getUnlockedTools() {
        return prefs.a("unlocked_tools", new HashSet<>());
    }

    public g_2<Integer> getFreeMandalaLimit() {
        return prefs.a("free_mandala_limit", 3);
    }

    public g_2<Integer> getLtoSession() {
        return prefs.a("lto_session", 2);
    }

    public g_2<Integer> getUserSessionsCounter() {
        return prefs.a("userSessionsCounter", 0);
    }

    public g_2<Integer> getFreeMandalaPos() {
        return prefs.a("free_mandala_pos", 0);
    }

    public g_2<Integer> getNightstandStatus() {
        return prefs.a("nightstandStatus", 0);
    }

    public g_2<Boolean> isSoundsTutorialShownInEdit() {
        return prefs.a("soundsTutorialShownInEdit", Boolean.FALSE);
    }

    public g_2<Integer> getFreeTrialDays() {
        return prefs.a("freeTrialDays", 0);
    }

    public g_2<String> getNoAdsInappProductId() {
        // The default is looked up from Platforms config on each call.
        return prefs.a("no_ads_inapp_product_id", Platforms.INSTANCE.getConfigValue("no_ads_in_app"));
    }

    public g_2<Integer> getWhatsNewLastReadLaterVersionCode() {
        return prefs.a("whatsNewLastReadLaterVersionCode", 0);
    }

    public g_2<Long> getBadgeNewExpirationTime() {
        // 432,000,000 ms is five days (5 × 86,400,000).
        return prefs.a("badge_new_expiration_time", 432000000L);
    }

    public g_2<Boolean> isRemoteFeatureFree(String name) {
        // One flag per feature name, keyed RemoteFeatureFree followed by the name.
        return prefs.a("RemoteFeatureFree" + name, false);
    }
}
