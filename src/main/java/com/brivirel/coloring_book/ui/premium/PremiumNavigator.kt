/*
 * Chooses and launches a premium purchase screen from stored preferences. createIntent reads the
 * configured premium screen type and a lifetime flag. Types in the lifetime family open
 * LifetimePremiumActivity only when the flag is set, and every other case opens
 * PremiumDefaultActivity. startPremium follows that choice, while startPremiumFromActivity always
 * opens the default screen. The preferences object is fetched once per navigator, but both values
 * are read again on each call.
 */
package com.brivirel.coloring_book.ui.premium

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.data.model.config.PremiumType
import com.brivirel.coloring_book.ui.premium.lifetime.LifetimePremiumActivity
import com.brivirel.coloring_book.utils.prefs.AppPreferences

/**
 * Class that takes care about opening particular premium screen.
 * Use [startPremium] if you need to start particular premium screen
 * Use [createIntent] if you need to get intent to launch premium activity from different source
 */
class PremiumNavigator {
    private val prefsRepository: AppPreferences = Injection.get().providePreferences()

    fun createIntent(context: Context, screenId: String, source: String, additionalLine: String): Intent {
        val type: PremiumType = prefsRepository.premiumScreenType.get()
        val isLifetimeAB: Boolean = prefsRepository.isLifetimeInappEnabled.get()
        val intent: Intent
        when (type) {
            PremiumType.DEFAULT -> {
                intent = PremiumDefaultActivity.newIntent(context, screenId, source, additionalLine)
            }
            // The four lifetime variants share this branch; with the flag off, they open the
            // default screen with the same arguments as DEFAULT.
            PremiumType.LIFETIME, PremiumType.LIFETIME_REVERSE, PremiumType.LIFETIME_SLIDER, PremiumType.LIFETIME_SLIDER_REVERSE ->
                intent = if (isLifetimeAB)
                    // The third argument is true only when source is exactly "Start Screen", and
                    // screenId is not passed to the lifetime screen.
                    createLifetimeIntent(context, source, source == "Start Screen", additionalLine)
                else
                    PremiumDefaultActivity.newIntent(context, screenId, source, additionalLine)
            else -> {
                intent = PremiumDefaultActivity.newIntent(context, screenId, source, additionalLine)
            }
        }
        return intent
    }

    fun startPremium(context: Context, screenId: String, source: String, additionalLine: String = "") {
        context.startActivity(createIntent(context, screenId, source, additionalLine))
    }

    fun startPremiumFromActivity(activity: Activity, screenId: String, source: String, additionalLine: String = "") {
        // This path skips the type preference and always builds the default screen's intent.
        activity.startActivity(PremiumDefaultActivity.newIntent(activity, screenId, source, additionalLine))
    }
    private fun createLifetimeIntent(context: Context, source: String, saveSourceNameWhatever: Boolean, additionalLine: String): Intent {
        // The type is read from preferences again here, not taken from createIntent.
        val type: PremiumType = prefsRepository.premiumScreenType.get()
        return LifetimePremiumActivity.createIntent(context, getLifetimePremiumName(type), source, saveSourceNameWhatever, type, additionalLine)
    }

    private fun getLifetimePremiumName(type: PremiumType): String {
        // LIFETIME_REVERSE, and any type not listed, maps to "Lifetime Reverse".
        return when (type) {
            PremiumType.LIFETIME -> "Lifetime"
            PremiumType.LIFETIME_SLIDER -> "Lifetime Slider"
            PremiumType.LIFETIME_SLIDER_REVERSE -> "Lifetime Slider Reverse"
            else -> "Lifetime Reverse"
        }
    }
}
