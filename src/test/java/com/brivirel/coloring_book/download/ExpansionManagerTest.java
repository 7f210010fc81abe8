package com.brivirel.coloring_book.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brivirel.coloring_book.App;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.subscribers.TestSubscriber;
import servers.ContentFixture;

/**
 * The splash's expansion download: ExpansionManager, as the app's start sets it up, fetches the zip
 * from the content server's replacement, unpacks it into the expansion folder and checks it
 * against its scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionManagerTest {

    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    @Test
    public void downloadUnpacksAndValidatesTheExpansion() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        assertFalse(ExpansionManager.INSTANCE.isExpansionValid().blockingGet());

        TestSubscriber<ProgressStatus> progress = ExpansionManager.INSTANCE.progressFlow().test();

        assertTrue(progress.await(20, TimeUnit.SECONDS));
        progress.assertComplete();
        File textures = new File(App.getInstance().getFilesDir(), "expansion/tool_textures/0.png");
        assertTrue(textures.isFile());
        assertTrue(ExpansionManager.INSTANCE.isExpansionValid().blockingGet());
    }

    @Test
    public void noSpaceFailsTheDownload() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);

        TestSubscriber<ProgressStatus> progress = ExpansionManager.INSTANCE.progressFlow().test();

        assertTrue(progress.await(20, TimeUnit.SECONDS));
        progress.assertError(NotEnoughSpaceException.class);
        assertFalse(ExpansionManager.INSTANCE.isExpansionValid().blockingGet());
    }
}
