/*
 * Receives Drive completion events and, for each successful one, marks in the backup queue every
 * tracked file whose tag carries the current user's id. It then dismisses the event whatever its
 * status.
 */
package com.brivirel.coloring_book.backup;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.brivirel.coloring_book.AppComponent;
import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.events.DriveEventService;

import timber.log.Timber;

/**
 * This class takes care of completion events for our drive requests.
 */
public class BackupEventService extends DriveEventService {

    private final BackupManager backupManager = AppComponent.getInstance().backupManager();
    private final BackupQueue backupQueue = AppComponent.getInstance().backupQueue();

    @Override
    public void onCompletion(CompletionEvent event) {
        Timber.d("Received completion event %s", event.toString());

        // 0 is the success status
        if (event.getStatus() == 0) {
            for (String fileName : event.getTrackingTags()) {
                if (belongsToCurrentUser(fileName)) {
                    // We only care about completion status of our files
                    backupQueue.markCompleted(fileName);
                }
            }
        }
        // Dismissed on every path, including failed statuses and tags that belong to other users.
        event.dismiss();
    }


    /**
     * Tags are split at colons and the first part is compared with the current user's id. For user
     * 42, "42:a.png" matches, while "7:a.png" or a tag with no colon at all does not.
     */
    private boolean belongsToCurrentUser(@NonNull String fileName) {
        String[] tokens = fileName.split(":");
        if (tokens.length > 1) {
            long userId = backupManager.getCurrentUser().getId();
            return TextUtils.equals(tokens[0], String.valueOf(userId));
        }
        return false;
    }
}
