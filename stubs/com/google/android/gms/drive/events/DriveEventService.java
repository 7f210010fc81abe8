// Stand-in for Google Drive's event service (com.google.android.gms.drive.events.DriveEventService;
// Drive is not served): a plain service that the drive never sends an event to here.
package com.google.android.gms.drive.events;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DriveEventService extends Service {

    public void onCompletion(CompletionEvent event) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
