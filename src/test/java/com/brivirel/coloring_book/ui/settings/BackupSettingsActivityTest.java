/*
 * Walks backup settings end to end. A page file is written under ColoringPages, and the backup
 * action starts out disabled. Choosing the account starts the Google sign-in activity for a
 * result, and a faked result carries an id token into the backup manager. After the activity
 * resumes, backupNow starts BackupProcessService, which is run directly. The copy under
 * drive/<user id> is then compared byte for byte, and the backup queue must end up empty.
 */
package com.brivirel.coloring_book.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.backup.BackupProcessService;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/**
 * Backup settings: backup waits for a drive account; once the sign-in grants one, "backup" runs
 * the backup service, which copies the coloring pages to the account's drive folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupSettingsActivityTest {

    @Test
    public void backsUpThePagesToTheSignedInAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The page folder name under ColoringPages reappears in the expected copy path below.
        File page = new File(app.getFilesDir(), "ColoringPages/677/canvas.png");
        page.getParentFile().mkdirs();
        // Two known bytes are enough, because the copy is compared byte for byte and never
        // decoded.
        Files.write(page.toPath(), new byte[]{7, 7});

        ActivityController<BackupSettingsActivity> controller = Robolectric.buildActivity(BackupSettingsActivity.class).setup();
        BackupSettingsActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // With no account chosen yet, the backup action is disabled.
        assertFalse(fragment.findPreference("backupNow").isEnabled());

        fragment.findPreference("backupAccount").performClick();
        // Robolectric records startActivityForResult calls. The recorded intent is then passed
        // back through receiveResult, which delivers the result to the activity.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(SignInHubActivity.EXTRA_ID_TOKEN, "google-user"));
        assertEquals("google-user", AppComponent.getInstance().backupManager().getAccount().getIdToken());
        // Back from the sign-in screen, the settings screen resumes.
        controller.pause().resume();

        fragment.findPreference("backupNow").performClick();
        // Robolectric records started services but does not run them. So the recorded intent is
        // handed to buildIntentService, whose handleIntent runs the service's work on this thread.
        Intent backup = shadowOf(app).getNextStartedService();
        assertEquals(BackupProcessService.class.getName(), backup.getComponent().getClassName());
        Robolectric.buildIntentService(BackupProcessService.class, backup).create().handleIntent().destroy();

        // The expected path joins the drive folder, the current user's id and the page path,
        // giving drive/<id>/677/canvas.png.
        long userId = AppComponent.getInstance().backupManager().getCurrentUser().getId();
        File copy = new File(app.getFilesDir(), "drive/" + userId + "/677/canvas.png");
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(copy.toPath()));
        // An empty queue shows that the service consumed the pending backup work.
        assertTrue(AppComponent.getInstance().backupQueue().isEmpty());
    }
}
