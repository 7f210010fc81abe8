/*
 * Parcelable wrapper for BackupInfoRealmProxy that passes the proxy straight to
 * BackupInfo$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.backup.BackupInfo$$Parcelable;

public class BackupInfoRealmProxy$$Parcelable extends BackupInfo$$Parcelable {

    public BackupInfoRealmProxy$$Parcelable(BackupInfoRealmProxy backupInfo) {
        super(backupInfo);
    }
}
