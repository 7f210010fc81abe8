/*
 * Feeds CompletionEvents straight into a created BackupEventService and checks the shared
 * BackupQueue. The other user's tag is removed by hand so that the queue's emptiness shows whether
 * the current user's tag was cleared.
 */
package com.brivirel.coloring_book.backup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.AppComponent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.events.CompletionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A drive completion event clears the current user's uploads from the backup queue; another
 * user's tags and failed uploads stay.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupEventServiceTest {

    @Test
    public void marksOnlyTheCurrentUsersFilesCompleted() {
        BackupManager manager = AppComponent.getInstance().backupManager();
        manager.setAccount(new GoogleSignInAccount("google-events"));
        BackupQueue queue = AppComponent.getInstance().backupQueue();
        String mine = manager.getCurrentUser().getId() + ":546/canvas.png";
        // Adding 1 to the current user's id gives a prefix that is not the current user's.
        String other = (manager.getCurrentUser().getId() + 1) + ":546/canvas.png";
        queue.add(mine);
        queue.add(other);
        BackupEventService service = Robolectric.buildService(BackupEventService.class).create().get();

        // Status 1 leaves the current user's tag queued: even after the other tag is removed by
        // hand, the queue is not empty.
        service.onCompletion(new CompletionEvent(1, Arrays.asList(mine, other)));
        queue.markCompleted(other);
        assertFalse(queue.isEmpty());

        queue.add(other);
        // Status 0 with the same tags plus one that has no user prefix.
        service.onCompletion(new CompletionEvent(0, Arrays.asList(mine, other, "no-user-tag")));
        // The other user's tag was not cleared by the event.
        assertFalse(queue.isEmpty());
        queue.markCompleted(other);
        // Empty only once the event has removed the current user's tag.
        assertTrue(queue.isEmpty());
    }
}
