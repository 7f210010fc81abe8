/*
 * View model of the holiday story screen: it passes both constructor arguments to the session base
 * class and adds one action that sets the holiday-story-shown flag in the preferences held by that
 * base.
 */
package com.brivirel.coloring_book.holiday_event;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public final class HolidayStoryViewModel extends BaseSessionViewModel {
    // Remembers in the preferences that the holiday story was shown
    public final void markStorySeen() {
        AppPreferences prefsRepository = this.prefsRepository;
        // Only ever sets the flag to true; nothing here clears it.
        prefsRepository.holidayStoryShown().set(Boolean.valueOf(true));
    }

    public HolidayStoryViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity) {
        super(prefsRepository, connectivity);
    }
}
