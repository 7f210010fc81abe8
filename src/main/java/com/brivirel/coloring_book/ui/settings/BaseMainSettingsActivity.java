/*
 * Sets up the shared settings activity for the main settings screen. It supplies the main
 * fragment, names the ad placement, turns on back-navigation ads, and closes itself with RESULT_OK
 * when request 580 comes back successful.
 */
package com.brivirel.coloring_book.ui.settings;

import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;

public abstract class BaseMainSettingsActivity extends SettingsActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 580 is passed on; other codes or a cancelled
        // result leave this screen open.
        if (requestCode == 580 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected SettingsFragment createSettingsFragment() {
        return new MainSettingsFragment();
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        return true;
    }

    @Override
    protected String getAdPlacement() {
        return "main_settings";
    }

}
