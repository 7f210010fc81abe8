/*
 * Settings screen for backups that hosts BackupSettingsFragment and owns a Google DriveHelper
 * created in onCreate. requestDriveAccess asks that helper for file-scoped Drive access. Results
 * of the activities the helper launches come back to it through onActivityResult.
 */
package com.brivirel.coloring_book.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.coloring_book.cloud.auth.AuthProvider;
import com.brivirel.coloring_book.cloud.auth.DriveAuthFactory;
import com.brivirel.coloring_book.cloud.auth.DriveHelper;
import com.google.android.gms.drive.Drive;

public class BackupSettingsActivity extends SettingsActivity {

    @Nullable
    private DriveHelper driveHelper;

    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, BackupSettingsActivity.class);
    }

    @Override
    protected SettingsFragment createSettingsFragment() {
        return new BackupSettingsFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after the base class has seen them, so the helper can handle the
        // ones from access requests it started.
        if (driveHelper != null) {
            driveHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1664 is handed to the helper together with this activity and the Google provider.
        driveHelper = DriveAuthFactory.INSTANCE.createDriveHelper(AuthProvider.GOOGLE, this, 1664);
    }

    /**
     * Package-private. silent and force are passed through unchanged in the bundle alongside
     * Drive.SCOPE_FILE. Nothing happens if this is called before onCreate has created the helper.
     */
    void requestDriveAccess(boolean silent, boolean force) {
        if (driveHelper != null) {
            Bundle args = new Bundle();
            args.putParcelable("ARG_SCOPE", Drive.SCOPE_FILE);
            args.putBoolean("ARG_SILENT", silent);
            args.putBoolean("ARG_FORCE", force);
            driveHelper.requestAccess(args);
        }
    }

    @Override
    protected String getAdPlacement() {
        return "backup_settings";
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        return false;
    }
}
