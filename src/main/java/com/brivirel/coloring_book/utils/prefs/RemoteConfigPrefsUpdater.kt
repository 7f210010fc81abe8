/*
 * Copies values from a fetched Firebase Remote Config into app preferences on each applyConfig
 * call, overwriting the stored values. Keys absent from the config read as the library defaults of
 * 0 or false. Long values are narrowed with toInt.
 */
package com.brivirel.coloring_book.utils.prefs

import com.brivirel.coloring_book.remoteconfig.ConfigDelegate
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigPrefsUpdater(private val prefsRepository: AppPreferences) : ConfigDelegate {
    override fun applyConfig(remoteConfig: FirebaseRemoteConfig) {
        with(prefsRepository) {
            freeMandalaCount.set(remoteConfig.getLong("android_free_mandala_count").toInt())
            freeMandalaPos.set(remoteConfig.getLong("android_free_mandala_pos").toInt())
            freeHorseCount.set(remoteConfig.getLong("android_free_horse_count").toInt())
            completePercentOfFillingImage.set(remoteConfig.getLong("android_complete_perc").toInt())
            isSubsScreenBlocked.set(remoteConfig.getBoolean("android_subscription_back_blocked"))

            val badgeNewExpirationTime = remoteConfig.getLong("android_badge_new_expiration_time")
            // Only a positive expiry time is stored. A value of 0, which is also what a missing
            // key returns, keeps the previous expiry time.
            if (badgeNewExpirationTime > 0)
                this.badgeNewExpirationTime.set(badgeNewExpirationTime)
            socialFeedLastPublish.set(remoteConfig.getLong("android_social_feed_last_publish"))
            // Any value other than exactly 1 stores false.
            isAndroidWhatsNewShow.set(remoteConfig.getLong("android_whats_new_show").toInt() == 1)
            inAppUpdatesType.set(remoteConfig.getLong("android_in_app_update_type").toInt())
        }
    }
}
