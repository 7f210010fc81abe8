package com.brivirel.coloring_book.platforms.houston

import com.brivirel.coloring_book.data.model.config.PremiumType
import com.brivirel.coloring_book.limited_offer.LtoBehavior
import com.brivirel.coloring_book.limited_offer.LtoScreen
import com.brivirel.coloring_book.unlock.remote.UnlockedFeaturesConfig
import com.google.gson.annotations.SerializedName

/**
 * App config model
 */
data class HoustonSegmentConfig(
    /**
     * Houston name: lifetime_inapp_product_id
     */
    @SerializedName("lifetime_inapp_product_id")
    val lifetimeInappId: String?,


    /**
     * Houston name: premium_screen
     */
    @SerializedName("premium_screen")
    val premiumType: PremiumType?,

    /**
     * Houston name: lto_screen
     */
    @SerializedName("lto_screen")
    val ltoScreen: LtoScreen?,

    /**
     * Houston name: lto_behavior
     */
    @SerializedName("lto_behavior")
    val ltoBehavior: LtoBehavior?,

    /**
     * Houston name: lto_session
     */
    @SerializedName("lto_session")
    val ltoSession: Int?,

    /**
     * Houston name: lto_duration_on_start
     */
    @SerializedName("lto_duration_on_start")
    val ltoDurationOnStart: Long?,

    /**
     * Houston name: lto_duration_after_premium
     */
    @SerializedName("lto_duration_after_premium")
    val ltoDurationAfterPremium: Long?,

    /**
     * Houston name: lto_product_id_year
     */
    @SerializedName("lto_product_id_year")
    val ltoProductIdYear: String?,

    /**
     * Houston name: lto_product_id_month
     */
    @SerializedName("lto_product_id_month")
    val ltoProductIdMonth: String?,

    /**
     * Houston name: onboarding_type
     */
    @SerializedName("onboarding_type")
    val onboardingType: String?,

    /**
     * Houston name: onboarding_behavior
     */
    @SerializedName("onboarding_behavior")
    val onboardingBehavior: String?,

    /**
     * Houston name: free_images_for_rewarded
     */
    @SerializedName("free_images_for_rewarded")
    val freeImagesForRewarded: Long?,

    /**
     * Houston name: unlocked_features_config
     */
    @SerializedName("unlocked_features_config")
    val unlockedFeaturesConfig: UnlockedFeaturesConfig?,

    /**
     * Houston name: premium_screen_on_first_start
     */
    @SerializedName("premium_screen_on_first_start")
    val premiumScreenOnFirstStart: Long?
)
