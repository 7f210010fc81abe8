/*
 * Drives one SocialShareHelper, built by helper() over a storage chain on the test activity,
 * through three share calls in order and reads each started intent off the activity's shadow. An
 * empty package name yields a chooser wrapping a JPEG send intent whose stream URI names the file
 * written under files/shared. A package that the shadow package manager resolves gets the send
 * intent addressed to it directly, and an unresolved one gets a market URI. The listener appends a
 * label to shared as shares report, so the final list shows which calls reported.
 */
package com.brivirel.coloring_book.ui.share_creativity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.image_history.RevisionStorage;
import com.brivirel.coloring_book.storage.PageStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing the finished picture: the picture goes into the share file and out through an intent that
 * the chosen app (or the chooser) can read; a missing app sends the user to its store page.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialShareHelperTest {

    /**
     * Labels reported by the helper's listener, in call order, collected across all three share
     * calls of the one test.
     */
    private final List<String> shared = new ArrayList<>();

    private SocialShareHelper helper(Activity activity) {
        // The storage of this test's application (the component keeps the first one it was made for).
        PageStorage pages = new PageStorage(activity, null);
        // The revision storage is built over the same PageStorage as the project storage, so both
        // work on one page store.
        SocialShareHelper helper = new SocialShareHelper(activity, new ProjectStorage(pages, new RevisionStorage(pages, 101)));
        helper.setListener(shared::add);
        return helper;
    }

    private static Bitmap picture() {
        // An 8x8 ARGB bitmap filled red, so the encoded share file has content to check.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void sharesThePictureThroughTheChooserOrTheChosenAppOrItsStorePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialShareHelper helper = helper(activity);
        helper.share("", picture());

        // getNextStartedActivity removes the intent it returns, so each later read sees only what
        // the next share started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brivirel.mandala.coloring.book.share_provider", uri.getAuthority());
        // Exactly one file exists in files/shared after the first share, and the URI path must end
        // with its name, which ties the content URI to the written file.
        File[] files = new File(activity.getFilesDir(), "shared").listFiles();
        assertEquals(1, files.length);
        assertTrue("the share file holds the picture", files[0].length() > 0);
        assertTrue(uri.getPath().endsWith(files[0].getName()));

        // FileProvider keeps its roots per authority for the whole run: the cases share one activity.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Main");
        // Registering the component with a MAIN/LAUNCHER filter gives the package manager a
        // launchable activity for this package, which is the case that gets the send intent
        // directly.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(twitter);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(twitter, launcher);
        helper.share("com.twitter.android", picture());
        send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // No activity is registered for this package, so the helper starts a market details URI
        // with the package as its id instead of a send intent.
        helper.share("com.instagram.android", picture());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.instagram.android", store.getDataString());
        // Three shares leave only two labels: the store redirect adds nothing to the listener's
        // list.
        assertEquals(List.of("Others", "Twitter"), shared);
    }
}
