/*
 * A checkbox preference whose click toggles the value only for premium users. Each of the four
 * constructors mirrors a superclass constructor and takes the app preferences from the component
 * singleton. The premium flag is therefore read anew on every click rather than stored as a
 * boolean.
 */
package com.brivirel.coloring_book.ui.settings

import android.content.Context
import android.util.AttributeSet
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.ui.premium.PremiumNavigator
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.prefs.TrueCheckBoxPreference

class PremiumCheckBoxPreference : TrueCheckBoxPreference {

    /**
     * Set the same way in every constructor; onClick reads its isPremium flag.
     */
    private val preferences: AppPreferences

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        preferences = ColoringBookComponent.getInstance().appSettings
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        preferences = ColoringBookComponent.getInstance().appSettings
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        preferences = ColoringBookComponent.getInstance().appSettings
    }

    constructor(context: Context) : super(context) {
        preferences = ColoringBookComponent.getInstance().appSettings
    }

    // Only premium users may toggle the preference; others are sent to the premium screen
    override fun onClick() {
        if (preferences.isPremium.get()) {
            super.onClick()
        } else {
            // If the preference has no context, the click does nothing at all.
            context?.let { context -> PremiumNavigator().startPremium(context, "Default", "Settings", "") }
        }
    }
}
