/*
 * Tests the finished-picture share screen with two shadows: one replaces GPUImage's PixelBuffer so
 * the filters can run, and the other makes task-stack starts visible. open saves a modified page
 * and writes a red picture both as its drawing file and as an expansion stock image. It then
 * reports an OpenGL ES 2 device and starts the activity with the Contrast filter. awaitStarted
 * clears the field started and polls until an activity start is recorded, keeping it there for the
 * assertions. The tests cover the chooser, the gallery save, the watermark unlock and publishing
 * to the feed.
 */
package com.brivirel.coloring_book.ui.share_creativity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel;
import com.brivirel.coloring_book.unlock.UnlockFeature;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import servers.SocialFixture;

/**
 * The share screen of a finished picture: "more" shares it through the chooser, save puts it in
 * the device's pictures, and publishing uploads it to the social server's replacement and opens the
 * feed. The picture goes through the share filters, which run on the GPU.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShareCreativityActivityTest.ShadowPixelBuffer.class, ShareCreativityActivityTest.ShadowStackInstrumentation.class})
public class ShareCreativityActivityTest {

    // One fixture for the whole class, used for logging in, waiting and reading the feed.
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    /**
     * The host's stand-in for GPUImage's offscreen GL surface: Robolectric has no EGL, and GPUImage
     * reads the frame back through its native library. It draws nothing and hands back a frame of
     * the surface's size.
     */
    @Implements(className = "jp.co.cyberagent.android.gpuimage.PixelBuffer", isInAndroidSdk = false)
    public static class ShadowPixelBuffer {
        /**
         * The size given to the constructor, kept so that getBitmap returns a frame of the same
         * size.
         */
        private int width;
        private int height;

        /**
         * Robolectric calls __constructor__ in place of the real constructor body, so only the
         * size is recorded.
         */
        @Implementation
        protected void __constructor__(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * The renderer is ignored, so no drawing happens.
         */
        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
        }

        @Implementation
        protected Bitmap getBitmap() {
            // Returns a blank ARGB_8888 bitmap of the recorded size. The tests check that a
            // picture reaches each action, not its pixels.
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Implementation
        protected void destroy() {
        }
    }

    /** Robolectric records the activities that a task stack starts only through execStartActivities. */
    @Implements(Instrumentation.class)
    public static class ShadowStackInstrumentation extends ShadowInstrumentation {
        /**
         * Forwards to execStartActivities, dropping the user id, so every intent is recorded and
         * can be read back with getNextStartedActivity. It returns 0 as the start result.
         */
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target,
                Intent[] intents, Bundle options, int userId) {
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
    }

    // Filled by awaitStarted and read by each test once that returns.
    private Intent started;

    private ShareCreativityActivity open() throws Exception {
        Image page = new Image();
        page.setId("page-share");
        page.setModified(true);
        Injection.get().provideImageRepository().saveImage(page).blockingAwait();
        // The page and its colored layer, as the editor leaves a finished picture.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The same red PNG is written to both files, creating each parent folder first.
        for (File file : new File[]{Injection.get().providePageStorage().getDrawingFile("page-share"),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "expansion/stock_images/stock_page-share.webp")}) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A device with OpenGL ES 2, which the filters need.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // The shadow makes the activity manager report this configuration, so the device appears
        // to support OpenGL ES 2.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        // Starts the activity with the page id and the Contrast filter.
        return Robolectric.buildActivity(ShareCreativityActivity.class, ShareCreativityActivity.Companion.createIntent(
                RuntimeEnvironment.getApplication(), new ShareDataModel("page-share", "Contrast", 0f), false)).setup().get();
    }

    private void awaitStarted(ShareCreativityActivity activity) {
        // Cleared first, so only an intent recorded during this wait is kept.
        started = null;
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in started
        // and each recorded start is read only once.
        SocialFixture.await(() -> (started = shadowOf(activity).getNextStartedActivity()) != null);
    }

    @Test
    public void moreSharesThePictureThroughTheChooser() throws Exception {
        ShareCreativityActivity activity = open();
        activity.findViewById(R.id.button_more).performClick();
        awaitStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveStoresThePictureInTheGallery() throws Exception {
        ShareCreativityActivity activity = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The write permission is granted first, because Robolectric reports permissions that were
        // never granted as denied. The options menu item with id 213 is then clicked.
        shadowOf(activity).clickMenuItem(213);
        SocialFixture.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast is expected to hold two lines: the saved message, then the content URI of the
        // stored picture.
        String[] toast = ShadowToast.getTextOfLatestToast().split("\n");
        assertEquals(activity.getString(R.string.image_saved), toast[0]);
        assertEquals("content", Uri.parse(toast[1]).getScheme());
    }

    @Test
    public void tappingTheWatermarkOpensItsUnlock() throws Exception {
        ShareCreativityActivity activity = open();
        View watermark = activity.findViewById(R.id.image_view_watermark);
        // Waits until the watermark is visible before tapping it.
        SocialFixture.await(() -> watermark.getVisibility() == View.VISIBLE);
        watermark.performClick();
        awaitStarted(activity);
        assertEquals(UnlockFeatureActivity.class.getName(), started.getComponent().getClassName());
        // ARG_FEATURE carries the UnlockFeature value as a Serializable extra.
        assertEquals(UnlockFeature.WATERMARK, started.getSerializableExtra("ARG_FEATURE"));
    }

    @Test
    public void publishUploadsThePictureAndOpensTheFeed() throws Exception {
        // Logs in before opening, so publishing runs as a signed-in user.
        SocialFixture.logIn();
        ShareCreativityActivity activity = open();
        activity.findViewById(R.id.button_publish).performClick();
        awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Reads the recent feed afterwards. Exactly one item, referencing page-share, shows that
        // the upload landed.
        List<Media> feed = ColoringBookComponent.getInstance().createFeedRepository().loadRecentMedia("", 10).blockingGet().getMedia();
        assertEquals(1, feed.size());
        assertEquals("page-share", feed.get(0).getReference().getReferenceId());
    }
}
