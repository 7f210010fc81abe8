/*
 * A base preference fragment that reports screen views through SettingsViewTracker and listens for
 * shared-preference changes while resumed. The tracker is scheduled in onResume and cancelled in
 * onPause. It is saved and restored across recreation using the subclass's screen name, and it is
 * told on view destruction that the screen was left.
 */
package com.brivirel.coloring_book.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.brivirel.mandala.coloring.book.R;
import com.brivirel.coloring_book.platforms.analytics.trackers.SettingsViewTracker;

public abstract class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SettingsViewTracker tracker = new SettingsViewTracker();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tracker.trackOnLeave();
    }

    @Override
    public void onPause() {
        super.onPause();
        tracker.cancelPending();
        // Unregistering here pairs with the registration in onResume, so subclasses get
        // onSharedPreferenceChanged only while resumed.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.scheduleTrack();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tracker.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The restore uses getScreenName, so subclasses must return their name by the time the
        // view is created.
        tracker.restoreState(getScreenName(), savedInstanceState);
        // Paints the preference list background in a fixed light color.
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.background_material_light));
    }

    public abstract String getScreenName();

}
