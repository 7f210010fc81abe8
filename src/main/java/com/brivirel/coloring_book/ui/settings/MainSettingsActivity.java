/*
 * The concrete main settings activity: it adds a launch-intent factory and claims every nested
 * preference-screen request.
 */
package com.brivirel.coloring_book.ui.settings;

import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

public class MainSettingsActivity extends BaseMainSettingsActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    public static Intent newIntent(Context context) {
        return new Intent(context, MainSettingsActivity.class);
    }

    /**
     * Returning true tells the preference fragment that the nested screen was handled, but this
     * method opens nothing.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragment, PreferenceScreen preferenceScreen) {
        return true;
    }

}
