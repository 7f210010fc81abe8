package com.brivirel.coloring_book.data.local.prefs;

import android.preference.PreferenceManager;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * The subscription promotion's settings: the premium and subscription flags and the promotion's
 * shown flag are the program's own (AppPreferences); the promotion's art and the screen it leads
 * to are kept in the default preferences, under the older settings' keys.
 */
public class DataComponent {

    private final AppPreferences appPreferences;
    private final RxSharedPreferences prefs;

    private DataComponent() {
        appPreferences = ColoringBookComponent.getInstance().getAppSettings();
        prefs = RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(App.getInstance()));
    }

    /**
     * A view over the current application's settings.
     */
    public static DataComponent getInstance() {
        return new DataComponent();
    }

    public Preference<Boolean> premiumFlag() {
        return appPreferences.isPremium();
    }

    public Preference<Boolean> subscriptionFlag() {
        return appPreferences.hasSubscriptionPremium();
    }

    public Preference<Boolean> promoShownFlag() {
        return appPreferences.hasSubscriptionPromotionShown();
    }

    public Preference<String> promoArtPref() {
        return prefs.getString("subsPromoScreenType");
    }

    public Preference<String> gotoScreenPref() {
        return prefs.getString("gotoScreen");
    }
}
