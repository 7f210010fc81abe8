// Stand-in for Google Drive's API entry (com.google.android.gms.drive.Drive; Drive backup is not
// served): the scope that the backup asks the account for.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    private Drive() {
    }
}
