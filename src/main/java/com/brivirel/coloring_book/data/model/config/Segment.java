/*
 * Holds one segment's settings, read from JSON by Gson under the @SerializedName keys and carried
 * in Android parcels through Segment$$Parcelable. A single promo type and a single premium type
 * each sit beside a map from type to integer. Boolean switches, strings and counters complete the
 * data. equals and hashCode both cover all fourteen fields, so two segments are equal only when
 * every field matches.
 */
package com.brivirel.coloring_book.data.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.parceler.Parcel;

/**
 * Segment$$Parcelable builds instances through the no-argument constructor and moves every field
 * through these getters and setters. A new field needs accessors plus matching steps in both its
 * write and read.
 */
@Parcel
public class Segment {

    @SerializedName("id")
    private String id;
    /**
     * Gson uses the implicit no-argument constructor, so fields missing from the JSON keep Java
     * defaults (0, false, null) or their initializers.
     */
    @SerializedName("percent")
    private int percent;
    @SerializedName("subscription_group")
    private String subscriptionGroup;
    @SerializedName("trial_type")
    private FreeTrialType trialType;
    @SerializedName("banner_enabled")
    private boolean bannerEnabled;
    @SerializedName("inters_enabled")
    private boolean intersEnabled;
    @SerializedName("start_subscription_screen")
    private PromoType promoType;
    @SerializedName("void_subs_transitions")
    private int voidSubsTransitions;
    /**
     * Starts as an empty EnumMap, so JSON without this key yields an empty map rather than null.
     * The setter or a parcel read can still replace it with null or a HashMap.
     */
    @SerializedName("start_subscr_screen_abtest")
    private Map<PromoType, Integer> promoTypes = new EnumMap<>(PromoType.class);
    @SerializedName("video_onboarding_enabled")
    private boolean videoOnboardingEnabled;
    @SerializedName("lifetime_inapp_product_id")
    private String lifetimeInappId;
    @SerializedName("premium_screen")
    private PremiumType premiumType;
    /**
     * Same defaulting as promoTypes.
     */
    @SerializedName("premium_screen_abtest")
    private Map<PremiumType, Integer> premiumTypes = new EnumMap<>(PremiumType.class);
    @SerializedName("subscription_close_delayed")
    private boolean isSubscriptionCloseDelayed;

    /**
     * The exact class check means a subclass instance never equals a Segment. Maps compare by
     * contents through Map.equals, so an EnumMap and a HashMap with the same entries are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Segment segment = (Segment) o;
        return new EqualsBuilder()
                .append(percent, segment.percent)
                .append(bannerEnabled, segment.bannerEnabled)
                .append(intersEnabled, segment.intersEnabled)
                .append(voidSubsTransitions, segment.voidSubsTransitions)
                .append(videoOnboardingEnabled, segment.videoOnboardingEnabled)
                .append(id, segment.id)
                .append(subscriptionGroup, segment.subscriptionGroup)
                .append(trialType, segment.trialType)
                .append(promoType, segment.promoType)
                .append(promoTypes, segment.promoTypes)
                .append(lifetimeInappId, segment.lifetimeInappId)
                .append(premiumType, segment.premiumType)
                .append(premiumTypes, segment.premiumTypes)
                .append(isSubscriptionCloseDelayed, segment.isSubscriptionCloseDelayed)
                .isEquals();
    }

    public String getId() { return id; }

    public String getLifetimeInappId() {
        return lifetimeInappId;
    }

    public int getPercent() {
        return percent;
    }

    public PremiumType getPremiumType() {
        return premiumType;
    }

    /**
     * Returns the stored map itself, so a caller's changes alter this segment and its hashCode.
     */
    public Map<PremiumType, Integer> getPremiumTypes() {
        return premiumTypes;
    }

    public PromoType getPromoType() {
        return promoType;
    }

    /**
     * Returns the stored map itself, like getPremiumTypes.
     */
    public Map<PromoType, Integer> getPromoTypes() {
        return promoTypes;
    }

    public String getSubscriptionGroup() {
        return subscriptionGroup;
    }

    public FreeTrialType getTrialType() {
        return trialType;
    }

    public int getVoidSubsTransitions() {
        return voidSubsTransitions;
    }

    /**
     * HashCodeBuilder needs an odd non-zero seed and multiplier. It covers the same fields as
     * equals, so equal segments hash alike. A new field must be added to both.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(percent)
                .append(subscriptionGroup)
                .append(trialType)
                .append(bannerEnabled)
                .append(intersEnabled)
                .append(promoType)
                .append(voidSubsTransitions)
                .append(promoTypes)
                .append(videoOnboardingEnabled)
                .append(lifetimeInappId)
                .append(premiumType)
                .append(premiumTypes)
                .append(isSubscriptionCloseDelayed)
                .toHashCode();
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isIntersEnabled() {
        return intersEnabled;
    }

    public boolean isSubscriptionCloseDelayed() {
        return isSubscriptionCloseDelayed;
    }

    public boolean isVideoOnboardingEnabled() {
        return videoOnboardingEnabled;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public void setId(String id) { this.id = id; }

    public void setIntersEnabled(boolean intersEnabled) {
        this.intersEnabled = intersEnabled;
    }

    public void setLifetimeInappId(String lifetimeInappId) {
        this.lifetimeInappId = lifetimeInappId;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPremiumType(PremiumType premiumType) {
        this.premiumType = premiumType;
    }

    /**
     * Accepts null; Segment$$Parcelable writes a null map as size -1 and reads it back as null.
     */
    public void setPremiumTypes(Map<PremiumType, Integer> premiumTypes) {
        this.premiumTypes = premiumTypes;
    }

    public void setPromoType(PromoType promoType) {
        this.promoType = promoType;
    }

    /**
     * Accepts null or any Map type; equals compares contents whatever the type.
     */
    public void setPromoTypes(Map<PromoType, Integer> promoTypes) {
        this.promoTypes = promoTypes;
    }

    public void setSubscriptionCloseDelayed(boolean subscriptionCloseDelayed) {
        isSubscriptionCloseDelayed = subscriptionCloseDelayed;
    }

    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    public void setTrialType(FreeTrialType trialType) {
        this.trialType = trialType;
    }

    public void setVideoOnboardingEnabled(boolean videoOnboardingEnabled) {
        this.videoOnboardingEnabled = videoOnboardingEnabled;
    }

    public void setVoidSubsTransitions(int voidSubsTransitions) {
        this.voidSubsTransitions = voidSubsTransitions;
    }

    /**
     * Debug text of every field; maps print through their own toString.
     */
    @Override
    public String toString() {
        return "Segment{" +
                "id='" + id + '\'' +
                ", percent=" + percent +
                ", subscriptionGroup='" + subscriptionGroup + '\'' +
                ", trialType=" + trialType +
                ", bannerEnabled=" + bannerEnabled +
                ", intersEnabled=" + intersEnabled +
                ", promoType=" + promoType +
                ", voidSubsTransitions=" + voidSubsTransitions +
                ", promoTypes=" + promoTypes +
                ", videoOnboardingEnabled=" + videoOnboardingEnabled +
                ", lifetimeInappId='" + lifetimeInappId + '\'' +
                ", premiumType=" + premiumType +
                ", premiumTypes=" + premiumTypes +
                ", isSubscriptionCloseDelayed" + isSubscriptionCloseDelayed +
                '}';
    }

}
