/*
 * Builds a BackupManager on a queue of its own and a page file under the files dir, then checks
 * the states the backup and restore streams emit and the bytes that come back. The second test
 * writes no page, so both operations report there is nothing to do.
 */
package com.brivirel.coloring_book.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The coloring pages go to the account's drive folder and come back from it; with no pages there
 * is nothing to back up, and an account with no backup has nothing to restore.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A queue of its own, so emptiness reflects only this manager's uploads.
     */
    private final BackupQueue queue = new BackupQueue();
    private final BackupManager manager = new BackupManager(context, queue);
    private final GoogleSignInAccount account = new GoogleSignInAccount("google-test");

    @Test
    public void backsThePagesUpAndRestoresThem() throws Exception {
        File page = new File(context.getFilesDir(), "ColoringPages/546/canvas.png");
        page.getParentFile().mkdirs();
        // Known bytes, so the restored file can be compared exactly.
        Files.write(page.toPath(), new byte[]{1, 2, 3});

        List<Integer> states = new ArrayList<>();
        // doOnNext records every emitted state, and blockingLast waits for the stream to end and
        // returns its final state.
        BackupState last = manager.backup(account).doOnNext(s -> states.add(s.getState())).blockingLast();
        assertEquals(List.of(BackupState.PREPARING, BackupState.PROGRESS, BackupState.FINISHING, BackupState.COMPLETED), states);
        // The total is 1 because one page was written.
        assertEquals(1, last.getTotal());
        assertTrue(last.getNextBackupDelay() > 0);
        // Each queued upload has been marked done once the backup completes.
        assertTrue(queue.isEmpty());

        // Deleting the page means the restore must write it back.
        Files.delete(page.toPath());
        assertEquals(BackupState.COMPLETED, manager.restore(account).blockingLast().getState());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(page.toPath()));
        // The manager keeps the account it last used.
        assertEquals("google-test", manager.getAccount().getIdToken());
    }

    @Test
    public void reportsNothingToBackUpOrRestore() {
        // New fields for this test and no page written, so the backup has nothing; an account
        // never backed up has nothing to restore.
        assertEquals(BackupState.NOTHING_TO_BACKUP, manager.backup(account).blockingLast().getState());
        assertEquals(BackupState.NOTHING_TO_RESTORE, manager.restore(new GoogleSignInAccount("google-other")).blockingLast().getState());
    }
}
