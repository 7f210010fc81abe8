/*
 * Holds configuration values parsed by Gson, where each @SerializedName gives the JSON key. That
 * key often differs from the field name: free_horse_count fills freeHorseLimit, and Textures is
 * capitalized. Marked @Parcel, it is carried by AppConfig$$Parcelable, which reads and writes
 * every field through these getters and setters. equals, hashCode and toString each cover the same
 * sixteen fields, so any field added here must also be added to them and to both write and read of
 * AppConfig$$Parcelable, at the same position in each.
 */
package com.brivirel.coloring_book.data.model.config;

import com.brivirel.coloring_book.data.model.content.Texture;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.parceler.Parcel;

@Parcel
public class AppConfig {
    @SerializedName("image_unlock_time_limit")
    private long imageUnlockTimeLimit;
    @SerializedName("palette_unlock_time_limit")
    private long paletteUnlockTimeLimit;

    @SerializedName("free_horse_count")
    private int freeHorseLimit;

    @SerializedName("free_mandala_count")
    private int freeMandalaLimit;
    
    @SerializedName("free_mandala_pos")
    private int freeMandalaPosition;

    /**
     * The field carries an is prefix while the setter parameter does not; AppConfig$$Parcelable
     * reaches it only through isSubscriptionBackBlocked and setSubscriptionBackBlocked.
     */
    @SerializedName("subscription_back_blocked")
    private boolean isSubscriptionBackBlocked;

    @SerializedName("complete_perc")
    private int completeImagePercent;

    @SerializedName("swipe_onboarding_enabled")
    private boolean swipeOnboardingEnabled;

    /**
     * Starts as an empty list, so a fresh instance whose JSON lacks this key still returns a
     * non-null list. setTextures and the parcel reader can still store null, so callers of
     * getTextures should handle null.
     */
    @SerializedName("Textures")
    private List<Texture> textures = new ArrayList<>();

    @SerializedName("appsee_sample_rate")
    private int appseeSampleRate;

    /**
     * EqualsBuilder compares the four achievement floats by their bit patterns, so NaN equals NaN
     * while 0.0 and -0.0 count as different.
     */
    @SerializedName("achievement_unlocked_target")
    private float achievementUnlockedTarget;

    @SerializedName("achievement_unlocked_ecpm_banner")
    private float achievementUnlockedEcpmBanner;

    @SerializedName("achievement_unlocked_ecpm_inter")
    private float achievementUnlockedEcpmInter;

    @SerializedName("achievement_unlocked_ecpm_rewarded")
    private float achievementUnlockedEcpmRewarded;

    @SerializedName("badge_new_expiration_time")
    private long badgeNewExpirationTime;

    @SerializedName("social_feed_last_publish")
    private long socialFeedLastPublish;

    //region Getters
    public long getImageUnlockTimeLimit() {
        return imageUnlockTimeLimit;
    }

    public long getPaletteUnlockTimeLimit() {
        return paletteUnlockTimeLimit;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this config
     * and its equals and hashCode results.
     */
    public List<Texture> getTextures() {
        return textures;
    }

    public int getFreeHorseLimit() {
        return freeHorseLimit;
    }

    public int getFreeMandalaLimit() {
        return freeMandalaLimit;
    }

    public int getFreeMandalaPosition() {
        return freeMandalaPosition;
    }

    public int getCompleteImagePercent() {
        return completeImagePercent;
    }

    public int getAppseeSampleRate() {
        return appseeSampleRate;
    }

    public boolean isSubscriptionBackBlocked() {
        return isSubscriptionBackBlocked;
    }

    public boolean isSwipeOnboardingEnabled() {
        return swipeOnboardingEnabled;
    }

    public float getAchievementUnlockedTarget() {
        return achievementUnlockedTarget;
    }

    public float getAchievementUnlockedEcpmBanner() {
        return achievementUnlockedEcpmBanner;
    }

    public float getAchievementUnlockedEcpmInter() {
        return achievementUnlockedEcpmInter;
    }

    public float getAchievementUnlockedEcpmRewarded() {
        return achievementUnlockedEcpmRewarded;
    }

    public long getBadgeNewExpirationTime() {
        return badgeNewExpirationTime;
    }

    public long getSocialFeedLastPublish() {
        return socialFeedLastPublish;
    }
    //endregion

    //region Setters
    public void setSwipeOnboardingEnabled(boolean swipeOnboardingEnabled) {
        this.swipeOnboardingEnabled = swipeOnboardingEnabled;
    }

    public void setImageUnlockTimeLimit(long imageUnlockTimeLimit) {
        this.imageUnlockTimeLimit = imageUnlockTimeLimit;
    }

    public void setPaletteUnlockTimeLimit(long paletteUnlockTimeLimit) {
        this.paletteUnlockTimeLimit = paletteUnlockTimeLimit;
    }

    public void setSubscriptionBackBlocked(boolean subscriptionBackBlocked) {
        isSubscriptionBackBlocked = subscriptionBackBlocked;
    }

    public void setCompleteImagePercent(int completeImagePercent) {
        this.completeImagePercent = completeImagePercent;
    }

    /**
     * Keeps the given list by reference and accepts null; AppConfig$$Parcelable.read passes null
     * when the parcel held the -1 size marker.
     */
    public void setTextures(List<Texture> textures) {
        this.textures = textures;
    }

    public void setFreeHorseLimit(int freeHorseLimit) {
        this.freeHorseLimit = freeHorseLimit;
    }

    public void setFreeMandalaLimit(int freeMandalaLimit) {
        this.freeMandalaLimit = freeMandalaLimit;
    }

    public void setFreeMandalaPosition(int freeMandalaPosition) {
        this.freeMandalaPosition = freeMandalaPosition;
    }

    public void setAppseeSampleRate(int appseeSampleRate) {
        this.appseeSampleRate = appseeSampleRate;
    }

    public void setAchievementUnlockedTarget(float achievementUnlockedTarget) {
        this.achievementUnlockedTarget = achievementUnlockedTarget;
    }

    public void setAchievementUnlockedEcpmBanner(float achievementUnlockedEcpmBanner) {
        this.achievementUnlockedEcpmBanner = achievementUnlockedEcpmBanner;
    }

    public void setAchievementUnlockedEcpmInter(float achievementUnlockedEcpmInter) {
        this.achievementUnlockedEcpmInter = achievementUnlockedEcpmInter;
    }

    public void setAchievementUnlockedEcpmRewarded(float achievementUnlockedEcpmRewarded) {
        this.achievementUnlockedEcpmRewarded = achievementUnlockedEcpmRewarded;
    }

    public void setBadgeNewExpirationTime(long badgeNewExpirationTime) {
        this.badgeNewExpirationTime = badgeNewExpirationTime;
    }

    public void setSocialFeedLastPublish(long socialFeedLastPublish) {
        this.socialFeedLastPublish = socialFeedLastPublish;
    }
    //endregion


    @Override
    public String toString() {
        // Textures are rendered by the list's own toString, which prints each Texture through its
        // toString.
        return "AppConfig{" +
                "swipeOnboardingEnabled=" + swipeOnboardingEnabled +
                ", imageUnlockTimeLimit=" + imageUnlockTimeLimit +
                ", paletteUnlockTimeLimit=" + paletteUnlockTimeLimit +
                ", badgeNewExpirationTime=" + badgeNewExpirationTime +
                ", freeMandalaLimit=" + freeMandalaLimit +
                ", freeMandalaPosition=" + freeMandalaPosition +
                ", freeHorseLimit=" + freeHorseLimit +
                ", isSubscriptionBackBlocked=" + isSubscriptionBackBlocked +
                ", textures=" + textures +
                ", completeImagePercent=" + completeImagePercent +
                ", appseeSampleRate=" + appseeSampleRate +
                ", achievementUnlockedTarget=" + achievementUnlockedTarget +
                ", achievementUnlockedEcpmBanner=" + achievementUnlockedEcpmBanner +
                ", achievementUnlockedEcpmInter=" + achievementUnlockedEcpmInter +
                ", achievementUnlockedEcpmRewarded=" + achievementUnlockedEcpmRewarded +
                ", socialFeedLastPublish=" + socialFeedLastPublish +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain AppConfig, which keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        AppConfig appConfig = (AppConfig) o;

        // textures is compared last through List.equals, so two configs match only when their
        // texture lists are equal element by element in the same order, under Texture's own
        // equals. Two null lists count as equal, while a null list against an empty one does not.
        return new EqualsBuilder()
                .append(swipeOnboardingEnabled, appConfig.swipeOnboardingEnabled)
                .append(imageUnlockTimeLimit, appConfig.imageUnlockTimeLimit)
                .append(paletteUnlockTimeLimit, appConfig.paletteUnlockTimeLimit)
                .append(badgeNewExpirationTime, appConfig.badgeNewExpirationTime)
                .append(freeMandalaLimit, appConfig.freeMandalaLimit)
                .append(freeMandalaPosition, appConfig.freeMandalaPosition)
                .append(freeHorseLimit, appConfig.freeHorseLimit)
                .append(isSubscriptionBackBlocked, appConfig.isSubscriptionBackBlocked)
                .append(completeImagePercent, appConfig.completeImagePercent)
                .append(appseeSampleRate, appConfig.appseeSampleRate)
                .append(achievementUnlockedTarget, appConfig.achievementUnlockedTarget)
                .append(achievementUnlockedEcpmBanner, appConfig.achievementUnlockedEcpmBanner)
                .append(achievementUnlockedEcpmInter, appConfig.achievementUnlockedEcpmInter)
                .append(achievementUnlockedEcpmRewarded, appConfig.achievementUnlockedEcpmRewarded)
                .append(socialFeedLastPublish, appConfig.socialFeedLastPublish)
                .append(textures, appConfig.textures)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // 17 and 37 are the odd seed and multiplier that HashCodeBuilder requires. Fields are
        // appended in a different order from equals, which changes the value but not the rule that
        // equal configs hash alike, since both cover the same fields. Because every field has a
        // setter, a config must not be changed while it sits in a hash-based set or map.
        return new HashCodeBuilder(17, 37)
                .append(swipeOnboardingEnabled)
                .append(imageUnlockTimeLimit)
                .append(paletteUnlockTimeLimit)
                .append(badgeNewExpirationTime)
                .append(freeMandalaLimit)
                .append(freeMandalaPosition)
                .append(freeHorseLimit)
                .append(isSubscriptionBackBlocked)
                .append(textures)
                .append(completeImagePercent)
                .append(appseeSampleRate)
                .append(achievementUnlockedTarget)
                .append(achievementUnlockedEcpmBanner)
                .append(achievementUnlockedEcpmInter)
                .append(achievementUnlockedEcpmRewarded)
                .append(socialFeedLastPublish)
                .toHashCode();
    }
}
