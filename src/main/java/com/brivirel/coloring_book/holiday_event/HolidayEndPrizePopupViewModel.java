/*
 * Turns a Yes or No tap on the popup into a premium state update and an analytics event.
 * onPremiumClick posts the stored premium flag to the LiveData the activity observes, then tracks
 * the click with that flag and the user's answer.
 */
package com.brivirel.coloring_book.holiday_event;

import androidx.lifecycle.LiveData;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.analytics.events.PremiumFeatureEvent;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.MutableLiveValue;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public final class HolidayEndPrizePopupViewModel extends BaseSessionViewModel {
    private final MutableLiveValue<Boolean> mutableIsPremium;
    private final LiveData<Boolean> isPremium;

    public final LiveData<Boolean> isPremium() {
        return this.isPremium;
    }

    public final void onPremiumClick(boolean accepted) {
        // The posted value is the stored premium state, not the answer. For example, a non-premium
        // user tapping Yes posts false, which leads the activity to open the premium screen.
        this.mutableIsPremium.postValue(this.prefsRepository.isPremium().get());
        this.trackPremiumClick(accepted);
    }

    private final void trackPremiumClick(boolean clicked) {
        // The answer is passed as the fourth argument, with null for the third and fifth. The
        // premium flag is read again here rather than reused.
        AnalyticsEvent event = new PremiumFeatureEvent("Enjoy Premium Features Click", ((Boolean)this.prefsRepository.isPremium().get()).booleanValue(), (Integer)null, clicked, (Boolean)null);
        AnalyticsTracker2.INSTANCE.track(event);
    }

    public HolidayEndPrizePopupViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity) {
        super(prefsRepository, connectivity);
        MutableLiveValue premiumValue = new MutableLiveValue();
        this.mutableIsPremium = premiumValue;
        this.isPremium = (LiveData)this.mutableIsPremium;
    }
}
