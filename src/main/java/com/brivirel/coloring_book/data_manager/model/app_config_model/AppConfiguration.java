/*
 * Holds the remote app settings that Gson binds from JSON, with @SerializedName mapping each JSON
 * key to a field. They cover ad flags and limits, secret content, onboarding toggles, and nested
 * lucky-chance, user-segmentation, A/B test and subscription-group data. Boxed Boolean and Integer
 * fields stay null when their key is absent, while primitive fields fall back to 0 or false.
 * Callers that unbox the boxed getters must therefore handle null. getSecretContentEnable is the
 * only getter that substitutes a default.
 */
package com.brivirel.coloring_book.data_manager.model.app_config_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfiguration {

    @SerializedName("inter_ads")
    private Boolean interAds;

    @SerializedName("banner_ads")
    private Boolean bannerAds;

    /**
     * This is a primitive int, so a missing CustomPaletteTime_sec reads as 0 rather than null;
     * videoOnboarding and swipeTutorial below likewise read as false.
     */
    @SerializedName("CustomPaletteTime_sec")
    private int customPaletteTimeSec;

    @SerializedName("int_per_session")
    private Integer intPerSession;

    @SerializedName("inter_interval")
    private Integer interInterval;

    @SerializedName("inter_on_start_session")
    private Boolean interOnStartSession;

    @SerializedName("inter_on_back")
    private Boolean interOnBack;

    @SerializedName("inter_on_tap_sharing")
    private Boolean interOnTapSharing;

    @SerializedName("inter_on_tap_new_category")
    private Boolean interOnTapNewCategory;

    @SerializedName("secret_content_enable")
    private Boolean secretContentEnable;

    @SerializedName("secret_position_from")
    private Integer secretPositionFrom;

    @SerializedName("video_onboarding")
    private boolean videoOnboarding;

    /**
     * Bound from the key swipe_onboarding. The field and its accessors can be renamed freely, but
     * the annotation value must keep matching the JSON.
     */
    @SerializedName("swipe_onboarding")
    private boolean swipeTutorial;

    @SerializedName("User_segmentation")
    private UserSegmentation userSegmentation;

    @SerializedName("Lucky_Chance")
    private LuckyChance luckyChance;

    /**
     * Each element is built as an ABTestInfo. Nothing in this class assigns this list or
     * abTestSubs, and neither has a setter, so both are null unless deserialization fills them.
     */
    @SerializedName("AB_test")
    private List<ABTestInfo> abTest;

    @SerializedName("subs_groups")
    private List<SubsABItem> abTestSubs;

    /**
     * Stored as the raw string value of appboy_enabled; it is not parsed into a boolean here.
     */
    @SerializedName("appboy_enabled")
    private String appboyEnabled;

    /**
     * Autoboxes each primitive argument, so the boxed fields set here are non-null afterwards.
     * videoOnboarding and swipeTutorial stay false, and userSegmentation, luckyChance, abTest and
     * abTestSubs stay null.
     */
    public AppConfiguration(boolean interAds, boolean bannerAds, int customPaletteTimeSec, int intPerSession, int interInterval, boolean interOnStartSession, boolean interOnBack, boolean interOnTapSharing, boolean interOnTapNewCategory, boolean secretContentEnable, int secretPositionFrom, String appboyEnabled) {
        this.interAds = interAds;
        this.bannerAds = bannerAds;
        this.customPaletteTimeSec = customPaletteTimeSec;
        this.intPerSession = intPerSession;
        this.interInterval = interInterval;
        this.interOnStartSession = interOnStartSession;
        this.interOnBack = interOnBack;
        this.interOnTapSharing = interOnTapSharing;
        this.interOnTapNewCategory = interOnTapNewCategory;
        this.secretContentEnable = secretContentEnable;
        this.secretPositionFrom = secretPositionFrom;
        this.appboyEnabled = appboyEnabled;
    }

    public Boolean getInterAds() {
        return interAds;
    }

    public void setInterAds(Boolean interAds) {
        this.interAds = interAds;
    }

    public Boolean getBannerAds() {
        return bannerAds;
    }

    public void setBannerAds(Boolean bannerAds) {
        this.bannerAds = bannerAds;
    }

    /**
     * Returns the boxed value as stored, which is null when int_per_session was absent; assigning
     * it to an int then throws NullPointerException.
     */
    public Integer getIntPerSession() {
        return intPerSession;
    }

    public void setIntPerSession(Integer intPerSession) {
        this.intPerSession = intPerSession;
    }

    public Integer getInterInterval() {
        return interInterval;
    }

    public void setInterInterval(Integer interInterval) {
        this.interInterval = interInterval;
    }

    public Boolean getInterOnStartSession() {
        return interOnStartSession;
    }

    public void setInterOnStartSession(Boolean interOnStartSession) {
        this.interOnStartSession = interOnStartSession;
    }

    public int getCustomPaletteTimeSec() {
        return customPaletteTimeSec;
    }

    public void setCustomPaletteTimeSec(int customPaletteTimeSec) {
        this.customPaletteTimeSec = customPaletteTimeSec;
    }

    public Boolean getInterOnBack() {
        return interOnBack;
    }

    public void setInterOnBack(Boolean interOnBack) {
        this.interOnBack = interOnBack;
    }

    public Boolean getInterOnTapSharing() {
        return interOnTapSharing;
    }

    public void setInterOnTapSharing(Boolean interOnTapSharing) {
        this.interOnTapSharing = interOnTapSharing;
    }

    public Boolean getInterOnTapNewCategory() {
        return interOnTapNewCategory;
    }

    public void setInterOnTapNewCategory(Boolean interOnTapNewCategory) {
        this.interOnTapNewCategory = interOnTapNewCategory;
    }

    /**
     * Maps a missing secret_content_enable to false, so unboxing this result never throws, unlike
     * the other Boolean getters.
     */
    public Boolean getSecretContentEnable() {
        return secretContentEnable == null ? false : secretContentEnable;
    }

    public void setSecretContentEnable(Boolean secretContentEnable) {
        this.secretContentEnable = secretContentEnable;
    }

    /**
     * There is no default here: a missing secret_position_from yields null.
     */
    public Integer getSecretPositionFrom() {
        return secretPositionFrom;
    }

    public void setSecretPositionFrom(Integer secretPositionFrom) {
        this.secretPositionFrom = secretPositionFrom;
    }

    public UserSegmentation getUserSegmentation() {
        return userSegmentation;
    }

    public void setUserSegmentation(UserSegmentation userSegmentation) {
        this.userSegmentation = userSegmentation;
    }

    /**
     * Null when the Lucky_Chance object is absent from the JSON or when the instance came from the
     * constructor.
     */
    public LuckyChance getLuckyChance() {
        return luckyChance;
    }

    public List<ABTestInfo> getAbTest() {
        return abTest;
    }

    public List<SubsABItem> getAbTestSubs() {
        return abTestSubs;
    }

    public void setLuckyChance(LuckyChance luckyChance) {
        this.luckyChance = luckyChance;
    }

    public boolean getVideoOnboarding() {
        return videoOnboarding;
    }

    public void setVideoOnboarding(boolean videoOnboarding) {
        this.videoOnboarding = videoOnboarding;
    }

    public boolean getSwipeTutorial() {
        return swipeTutorial;
    }

    public void setSwipeTutorial(boolean swipeTutorial) {
        this.swipeTutorial = swipeTutorial;
    }

    public String getAppboyEnabled() {
        return appboyEnabled;
    }

    public void setAppboyEnabled(String appboyEnabled) {
        this.appboyEnabled = appboyEnabled;
    }

    /**
     * ABTestInfo and SubsABItem elements print through their own toString. LuckyChance,
     * UserSegmentation and VoidSubsTransitionsTest do not override it, so they show as class name
     * and hash code.
     */
    @Override
    public String toString() {
        return "AppConfiguration{" +
                "interAds=" + interAds +
                ", bannerAds=" + bannerAds +
                ", customPaletteTimeSec=" + customPaletteTimeSec +
                ", intPerSession=" + intPerSession +
                ", interInterval=" + interInterval +
                ", interOnStartSession=" + interOnStartSession +
                ", interOnBack=" + interOnBack +
                ", interOnTapSharing=" + interOnTapSharing +
                ", interOnTapNewCategory=" + interOnTapNewCategory +
                ", secretContentEnable=" + secretContentEnable +
                ", secretPositionFrom=" + secretPositionFrom +
                ", videoOnboarding=" + videoOnboarding +
                ", swipeTutorial=" + swipeTutorial +
                ", userSegmentation=" + userSegmentation +
                ", luckyChance=" + luckyChance +
                ", abTest=" + abTest +
                ", abTestSubs=" + abTestSubs +
                ", appboyEnabled='" + appboyEnabled + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so building one in code requires an enclosing AppConfiguration
     * instance. The Palette, Picture, Subscription, Zero and spin_limit values read as 0 when
     * missing, and enabled reads as false.
     */
    public class LuckyChance {
        @SerializedName("Palette")
        private int palette;

        @SerializedName("Picture")
        private int picture;

        @SerializedName("Subscription")
        private int subscription;

        @SerializedName("Zero")
        private int zero;

        /**
         * Because the field is named isEnabled, the accessors are isEnabled and setEnabled; the
         * JSON key stays enabled through the annotation.
         */
        @SerializedName("enabled")
        private boolean isEnabled;

        @SerializedName("spin_limit")
        private int spinLimit;

        public int getSpinLimit() {
            return spinLimit;
        }

        public void setSpinLimit(int spinLimit) {
            this.spinLimit = spinLimit;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public void setEnabled(boolean enabled) {
            isEnabled = enabled;
        }

        public int getPalette() {
            return palette;
        }

        public void setPalette(int palette) {
            this.palette = palette;
        }

        public int getPicture() {
            return picture;
        }

        public void setPicture(int picture) {
            this.picture = picture;
        }

        public int getSubscription() {
            return subscription;
        }

        public void setSubscription(int subscription) {
            this.subscription = subscription;
        }

        public int getZero() {
            return zero;
        }

        public void setZero(int zero) {
            this.zero = zero;
        }
    }

    /**
     * Inner class for the User_segmentation object. Its two int values default to 0 when missing,
     * and the nested test object is null when its key is absent.
     */
    public class UserSegmentation {
        @SerializedName("void_Subs_transitions")
        private int voidSubsTransitions;

        @SerializedName("unlock_limit_sec")
        private int unlockLimitSec;

        /**
         * getVoidSubsTransitionsTest returns null when void_Subs_transitions_test is missing, so
         * check the result before reading vsLimit or vsSegment.
         */
        @SerializedName("void_Subs_transitions_test")
        private VoidSubsTransitionsTest voidSubsTransitionsTest;

        public int getVoidSubsTransitions() {
            return voidSubsTransitions;
        }

        public void setVoidSubsTransitions(int voidSubsTransitions) {
            this.voidSubsTransitions = voidSubsTransitions;
        }

        public int getUnlockLimitSec() {
            return unlockLimitSec;
        }

        public void setUnlockLimitSec(int unlockLimitSec) {
            this.unlockLimitSec = unlockLimitSec;
        }

        public VoidSubsTransitionsTest getVoidSubsTransitionsTest() {
            return voidSubsTransitionsTest;
        }

        public void setVoidSubsTransitionsTest(VoidSubsTransitionsTest voidSubsTransitionsTest) {
            this.voidSubsTransitionsTest = voidSubsTransitionsTest;
        }
    }

    /**
     * Also a non-static inner class. vs_limit defaults to 0 and vs_segment to null when they are
     * absent from the JSON.
     */
    public class VoidSubsTransitionsTest {

        @SerializedName("vs_limit")
        private int vsLimit;

        @SerializedName("vs_segment")
        private String vsSegment;

        public String getVsSegment() {
            return vsSegment;
        }

        public void setVsSegment(String vsSegment) {
            this.vsSegment = vsSegment;
        }

        public int getVsLimit() {
            return vsLimit;
        }

        public void setVsLimit(int vsLimit) {
            this.vsLimit = vsLimit;
        }
    }


}
