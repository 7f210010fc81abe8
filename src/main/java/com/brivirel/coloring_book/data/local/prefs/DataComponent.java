package com.brivirel.coloring_book.data.local.prefs;

import android.preference.PreferenceManager;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.config.FreeTrialType;
import com.brivirel.coloring_book.utils.PriceFormatter;
import com.brivirel.coloring_book.utils.SubscriptionPriceCalculator;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import io.reactivex.Observable;

/**
 * The older premium screens' settings: the premium, subscription, trial and billing state are the
 * program's own (AppPreferences); the promotion's art, the screen it leads to, the offered trial
 * and the prices as shown are kept in the default preferences, under the older settings' keys
 * (the prices are written from the program's stored store prices each time they are asked for).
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

    public Preference<Boolean> freeTrialUsed() {
        return appPreferences.isFreeTrialUsed();
    }

    public Preference<FreeTrialType> freeTrialType() {
        return prefs.getEnum("freeTrialType", FreeTrialType.WEEK, FreeTrialType.class);
    }

    /**
     * Billing is there once the store's prices have come in.
     */
    public Preference<Boolean> billingAvailable() {
        return appPreferences.hasUpdatedPrices();
    }

    public Preference<String> billingType() {
        return prefs.getString("billingType", "Default");
    }

    private PriceFormatter priceFormatter() {
        return new PriceFormatter(App.getInstance().getResources(), new SubscriptionPriceCalculator(appPreferences), appPreferences);
    }

    private Preference<String> price(String key, String text) {
        Preference<String> price = prefs.getString(key);
        price.set(text);
        return price;
    }

    public Preference<String> weekPrice() {
        return price("weekPrice", priceFormatter().getWeekPriceText());
    }

    public Preference<String> monthPrice() {
        return price("monthPrice", priceFormatter().getMonthPriceText());
    }

    public Preference<String> yearPrice() {
        return price("yearPrice", priceFormatter().getYearPriceText());
    }

    public PremiumManager premiumManager() {
        return new PremiumManager(appPreferences);
    }

    /**
     * The user's premium state as it changes.
     */
    public static final class PremiumManager {
        private final AppPreferences appPreferences;

        PremiumManager(AppPreferences appPreferences) {
            this.appPreferences = appPreferences;
        }

        public Observable<Boolean> observePremium() {
            return appPreferences.isPremium().asObservable();
        }
    }
}
