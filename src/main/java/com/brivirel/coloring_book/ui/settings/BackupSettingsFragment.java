/*
 * Backup settings: the preferences come from the backup_settings XML, backup and restore are
 * enabled only while the backup manager holds an account, and either operation starts the backup
 * service with that account. Drive access is requested through the host BackupSettingsActivity,
 * silently on first creation and again when the account row is tapped. onResume reads the account
 * again each time, so the two rows follow a sign-in that finished in the meantime.
 */
package com.brivirel.coloring_book.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.backup.BackupManager;
import com.brivirel.coloring_book.backup.BackupProcessService;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Backup settings: the drive account (asked for again on tap), and backup and restore of the
 * artworks, which need that account.
 */
public class BackupSettingsFragment extends SettingsFragment {

    private final BackupManager backupManager = AppComponent.getInstance().backupManager();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.backup_settings, rootKey);
        // After a rotation the saved state exists and this step is skipped, so the silent request
        // runs once for each fresh screen.
        if (savedInstanceState == null) {
            // Picks up an account that is still signed in, without a screen.
            getBackupActivity().requestDriveAccess(true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sign-in screen's result reaches the activity before this runs.
        boolean hasAccount = backupManager.getAccount() != null;
        findPreference("backupNow").setEnabled(hasAccount);
        findPreference("restoreNow").setEnabled(hasAccount);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        if (TextUtils.equals(key, "backupAccount")) {
            // The account row repeats the drive request with the two flags reversed from
            // onCreatePreferences.
            getBackupActivity().requestDriveAccess(false, true);
        } else if (TextUtils.equals(key, "backupNow")) {
            // Type 1 goes with the backup row and 2 with the restore row; the service gets the
            // number as it is.
            startOperation(1);
        } else if (TextUtils.equals(key, "restoreNow")) {
            startOperation(2);
        }
        return super.onPreferenceTreeClick(preference);
    }

    private void startOperation(int type) {
        GoogleSignInAccount account = backupManager.getAccount();
        Context context = getContext();
        // Without an account, or once the fragment is detached and has no context, the tap does
        // nothing.
        if (account != null && context != null) {
            context.startService(BackupProcessService.createIntent(context, type, account));
        }
    }

    private BackupSettingsActivity getBackupActivity() {
        return (BackupSettingsActivity) requireActivity();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public String getScreenName() {
        return "Backup";
    }
}
