package com.brivirel.coloring_book.data.model.config;

import com.google.gson.a.c_2;

import java.util.EnumMap;
import java.util.Map;

import org.apache.a.c.a.b_2;
import org.apache.a.c.a.d_2;
import org.parceler.Parcel;

/**
 * Segment config. Fields are read from JSON and copied through the generated Segment$$Parcelable,
 * whose write and read must cover every field.
 */
@Parcel
public class Segment {

    @c_2(a = "id")
    private String id;
    @c_2(a = "percent")
    private int percent;
    @c_2(a = "subscription_group")
    private String subscriptionGroup;
    @c_2(a = "trial_type")
    private TrialType trialType;
    @c_2(a = "banner_enabled")
    private boolean bannerEnabled;
    @c_2(a = "inters_enabled")
    private boolean intersEnabled;
    @c_2(a = "start_subscription_screen")
    private PromoType promoType;
    @c_2(a = "void_subs_transitions")
    private int voidSubsTransitions;
    @c_2(a = "start_subscr_screen_abtest")
    private Map<PromoType, Integer> promoTypes = new EnumMap<>(PromoType.class);
    @c_2(a = "video_onboarding_enabled")
    private boolean videoOnboardingEnabled;
    @c_2(a = "lifetime_inapp_product_id")
    private String lifetimeInappId;
    @c_2(a = "premium_screen")
    private PremiumType premiumType;
    /**
     * Same rules as promoTypes: EnumMap by default, HashMap or null after a parcel read.
     */
    @c_2(a = "premium_screen_abtest")
    private Map<PremiumType, Integer> premiumTypes = new EnumMap<>(PremiumType.class);
    @c_2(a = "subscription_close_delayed")
    private boolean isSubscriptionCloseDelayed;

    /**
     * Compares all fourteen fields; keep this in step with hashCode. Maps compare by entries, so a
     * parceled HashMap copy equals the EnumMap original.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Segment segment = (Segment) o;
        return new b_2()
                .a(percent, segment.percent)
                .a(bannerEnabled, segment.bannerEnabled)
                .a(intersEnabled, segment.intersEnabled)
                .a(voidSubsTransitions, segment.voidSubsTransitions)
                .a(videoOnboardingEnabled, segment.videoOnboardingEnabled)
                .d(id, segment.id)
                .d(subscriptionGroup, segment.subscriptionGroup)
                .d(trialType, segment.trialType)
                .d(promoType, segment.promoType)
                .d(promoTypes, segment.promoTypes)
                .d(lifetimeInappId, segment.lifetimeInappId)
                .d(premiumType, segment.premiumType)
                .d(premiumTypes, segment.premiumTypes)
                .a(isSubscriptionCloseDelayed, segment.isSubscriptionCloseDelayed)
                .b();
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

    public Map<PremiumType, Integer> getPremiumTypes() {
        return premiumTypes;
    }

    public PromoType getPromoType() {
        return promoType;
    }

    /**
     * Returns the live map, not a copy. Changes made through it alter equals and hashCode.
     */
    public Map<PromoType, Integer> getPromoTypes() {
        return promoTypes;
    }

    public String getSubscriptionGroup() {
        return subscriptionGroup;
    }

    public TrialType getTrialType() {
        return trialType;
    }

    public int getVoidSubsTransitions() {
        return voidSubsTransitions;
    }

    /**
     * Must hash the same fields that equals compares, or equal segments may land in different hash
     * buckets.
     */
    @Override
    public int hashCode() {
        return new d_2(17, 37)
                .a(id)
                .a(percent)
                .a(subscriptionGroup)
                .a(trialType)
                .a(bannerEnabled)
                .a(intersEnabled)
                .a(promoType)
                .a(voidSubsTransitions)
                .a(promoTypes)
                .a(videoOnboardingEnabled)
                .a(lifetimeInappId)
                .a(premiumType)
                .a(premiumTypes)
                .a(isSubscriptionCloseDelayed)
                .a();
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

    /**
     * Stored as given; nothing here bounds the value.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPremiumType(PremiumType premiumType) {
        this.premiumType = premiumType;
    }

    public void setPremiumTypes(Map<PremiumType, Integer> premiumTypes) {
        this.premiumTypes = premiumTypes;
    }

    public void setPromoType(PromoType promoType) {
        this.promoType = promoType;
    }

    public void setPromoTypes(Map<PromoType, Integer> promoTypes) {
        this.promoTypes = promoTypes;
    }

    public void setSubscriptionCloseDelayed(boolean subscriptionCloseDelayed) {
        isSubscriptionCloseDelayed = subscriptionCloseDelayed;
    }

    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    public void setTrialType(TrialType trialType) {
        this.trialType = trialType;
    }

    public void setVideoOnboardingEnabled(boolean videoOnboardingEnabled) {
        this.videoOnboardingEnabled = videoOnboardingEnabled;
    }

    public void setVoidSubsTransitions(int voidSubsTransitions) {
        this.voidSubsTransitions = voidSubsTransitions;
    }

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
